/*
 * When an ad break starts, it reports AD_BREAK_STARTED and adds one to localAd.breakCount. It also
 * clears localAd.currentAd so that no earlier ad carries into the new break.
 */
package nl.raltalin.kijk.player

class AdBreakStartListener(val viewModel: PlayerViewModel) : K2.c {
    override fun q(event: J2.c) {
        with(viewModel) {
            i6.a_2.a.t("PlayerViewModelLog")
            w0.k_2.j()
            w0.k_2.j()
            playerEventTracker.track(null, Tracker.Action.AD_BREAK_STARTED, emptyMap(), emptyMap(), "", "")
            localAd.breakCount += 1
            localAd.currentAd = null
        }
    }
}
