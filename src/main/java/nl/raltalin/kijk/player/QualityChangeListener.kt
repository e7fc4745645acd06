/*
 * Uses the event's b value as an index into playerState.d_2.g and tracks QUALITY_ADJUST with the
 * b() value of that entry. A null list, an out-of-range index or a null b() result skips tracking.
 */
package nl.raltalin.kijk.player

class QualityChangeListener(
    val viewModel: PlayerViewModel,
    val playerState: p2.b_2
) : K2.O {
    override fun J(event: J2.W_2) {
        with(viewModel) {
            i6.a_2.a.t("PlayerViewModelLog")
            w0.k_2.j(event.b)
            (playerState.d_2.g?.getOrNull(event.b) as O2.b_2?)?.b()?.let { quality ->
                playerEventTracker.track(buildPlayerData(playerState), Tracker.Action.QUALITY_ADJUST, buildAnalyticsParams(playerState), emptyMap(), quality)
            }
        }
    }
}
