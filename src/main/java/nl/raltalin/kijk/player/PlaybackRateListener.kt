/*
 * Reports PLAYBACK_RATE_CHANGED with player data and analytics params. It passes the event's b
 * value and playerState.d_2.h as text.
 */
package nl.raltalin.kijk.player

class PlaybackRateListener(
    val viewModel: PlayerViewModel,
    val playerState: p2.b_2
) : K2.W_2 {
    override fun n(event: J2.f0_2) {
        with(viewModel) {
            i6.a_2.a.t("PlayerViewModelLog")
            w0.k_2.j(event.b)
            playerEventTracker.track(
                buildPlayerData(playerState),
                Tracker.Action.PLAYBACK_RATE_CHANGED,
                buildAnalyticsParams(playerState), emptyMap(), event.b.toString(), playerState.d_2.h.toString()
            )
        }
    }
}
