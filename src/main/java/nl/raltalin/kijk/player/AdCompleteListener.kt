/*
 * Records a finished ad in the view model and tracks its completion.
 */
package nl.raltalin.kijk.player

class AdCompleteListener(
    private val viewModel: PlayerViewModel,
    private val mediaItem: p2.b_2
) : K2.f {

    override fun h(event: J2.f) {
        i6.a_2.a.t("PlayerViewModelLog")
        w0.k_2.j()
        w0.k_2.j()

        // Runs before currentAd is nulled, since the parameters are built from it.
        viewModel.adState = viewModel.buildAdParams(viewModel.localAd.currentAd)
        viewModel.localAd.currentAd = null
        viewModel.playerEventTracker.track(
            viewModel.buildPlayerData(mediaItem),
            Tracker.Action.AD_COMPLETE
        )
    }
}
