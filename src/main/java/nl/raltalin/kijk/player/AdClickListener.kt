/*
 * Handles an ad click event by rebuilding the view model's adState from its current local ad, then
 * tracking an AD_CLICK action with player data built from the constructor's playerState.
 */
package nl.raltalin.kijk.player

import player.b_2

class AdClickListener(
    private val viewModel: PlayerViewModel,
    private val playerState: b_2
) : K2.d {

    override fun K(event: J2.d) {
        i6.a_2.a.t("PlayerViewModelLog")
        w0.k_2.j()
        w0.k_2.j()
        with(viewModel) {
            adState = buildAdParams(localAd.currentAd)
            playerEventTracker.track(
                buildPlayerData(playerState),
                Tracker.Action.AD_CLICK
            )
        }
    }
}
