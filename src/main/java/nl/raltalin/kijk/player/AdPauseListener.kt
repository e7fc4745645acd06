/*
 * Handles an ad pause event by publishing the event's playback state, rebuilding adState from the
 * current local ad, and tracking an AD_PAUSE action.
 */
package nl.raltalin.kijk.player

import player.b_2

class AdPauseListener(
    private val viewModel: PlayerViewModel,
    private val playerState: b_2
): K2.k_2 {

    override fun R(event: J2.l_2) {
        i6.a_2.a.t("PlayerViewModelLog")
        w0.k_2.j()
        w0.k_2.j()
        viewModel.localAd.playing = true

        var eventPlayerState = event.a_4 as b_2
        viewModel.playbackStateLiveData.value = eventPlayerState.d_2.b
        // apply returns the view model itself, so run works on the same object. adState is
        // therefore updated before the track call reads any view model state.
        viewModel.apply {
            adState = buildAdParams(viewModel.localAd.currentAd)
        }.run {
            playerEventTracker.track(
                buildPlayerData(playerState),
                Tracker.Action.AD_PAUSE
            )
        }
    }
}
