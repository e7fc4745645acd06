/*
 * Each playlist refresh event sends a heartbeat for the view model's playlist items, with the flag
 * false.
 */
package nl.raltalin.kijk.player

class PlaylistRefreshListener(
    val viewModel: PlayerViewModel,
    val playerState: p2.b_2
) : K2.e0_2 {
    override fun j(event: J2.r0_2) {
        viewModel.sendHeartbeat(playerState, viewModel.playlistItems, false)
    }
}
