/*
 * On a pause, it sends a heartbeat and updates playbackStateLiveData unless the previous state was
 * IDLE. It tracks PAUSE only when the reason is INTERACTION.
 */
package nl.raltalin.kijk.player

class PlaybackPauseListener(
    val viewModel: PlayerViewModel,
    val playerState: p2.b_2
) : K2.U_2 {
    override fun z(event: J2.b0_2) {
        with(viewModel) {
            val p = playlistItems
            i6.a_2.a.t("PlayerViewModelLog")
            val reason = event.c
            val oldState = event.b
            w0.k_2.j(reason, oldState)
            sendHeartbeat(playerState, p, true)
            // When the pause comes from IDLE, the stored playback state is left unchanged.
            if (oldState != E2.PlaybackState2.IDLE) {
                playbackStateLiveData.value = playerState.d_2.b
            }
            if (reason == E2.d.INTERACTION) {
                playerEventTracker.track(buildPlayerData(playerState), Tracker.Action.PAUSE)
            }
        }
    }
}
