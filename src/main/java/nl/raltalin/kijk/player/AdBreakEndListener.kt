/*
 * Reacts to the end of an ad break by reporting AD_BREAK_END to the view model's tracker, with no
 * player data and empty parameters.
 */
package nl.raltalin.kijk.player

class AdBreakEndListener(val viewModel: PlayerViewModel) : K2.a_2 {
    override fun w(event: J2.a_2) {
        with(viewModel) {
            i6.a_2.a.t("PlayerViewModelLog")
            w0.k_2.j()
            playerEventTracker.track(null, Tracker.Action.AD_BREAK_END, emptyMap(), emptyMap(), "", "")
        }
    }
}
