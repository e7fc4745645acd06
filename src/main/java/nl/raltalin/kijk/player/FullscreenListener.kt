/*
 * On each fullscreen callback, it reports FULLSCREEN with player data and analytics params,
 * passing the event's b value as text.
 */
package nl.raltalin.kijk.player

class FullscreenListener(
    val viewModel: PlayerViewModel,
    val playerState: p2.b_2
) : K2.M_2 {
    override fun D(event: J2.S) {
        with(viewModel) {
            i6.a_2.a.t("PlayerViewModelLog")
            w0.k_2.j(event.b)
            playerEventTracker.track(buildPlayerData(playerState), Tracker.Action.FULLSCREEN, buildAnalyticsParams(playerState), emptyMap(), event.b.toString())
        }
    }
}
