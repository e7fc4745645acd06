/*
 * Every buffering callback reports a BUFFER event carrying the player data built from playerState.
 */
package nl.raltalin.kijk.player

class BufferingListener constructor(
    val viewModel: PlayerViewModel,
    val playerState: p2.b_2
) : K2.D_2 {
    override fun V() {
        with(viewModel) {
            playerEventTracker.track(buildPlayerData(playerState), Tracker.Action.BUFFER)
        }
    }
}
