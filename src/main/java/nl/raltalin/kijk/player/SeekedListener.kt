/*
 * After a seek completes, it sends a heartbeat for the playlist items and tracks SEEKED with the
 * player data built from playerState.
 */
package nl.raltalin.kijk.player

class SeekedListener(
    val viewModel: PlayerViewModel,
    val playerState: p2.b_2
) : K2.c0_2 {
    override fun F(event: J2.p0_2) {
        with(viewModel) {
            val x = playlistItems
            i6.a_2.a.t("PlayerViewModelLog")
            w0.k_2.j()
            sendHeartbeat(playerState, x, true)
            playerEventTracker.track(buildPlayerData(playerState), Tracker.Action.SEEKED)
        }
    }
}
