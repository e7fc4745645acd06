/*
 * Handles an ad play event by rebuilding adState and publishing the event's playback state. It
 * records AD_PLAY only for starts caused by user interaction.
 */
package nl.raltalin.kijk.player

import player.b_2

class AdPlayListener(
    private val viewModel: PlayerViewModel,
    private val playerState: b_2
) : K2.l_2 {

    override fun A(event: J2.n_2) {
        i6.a_2.a.t("PlayerViewModelLog")
        val adStartType = event.c
        w0.k_2.j(adStartType)
        w0.k_2.j()
        with(viewModel) {
            adState = buildAdParams(localAd.currentAd)
            // Starts of any other J2.o_2 type still refresh adState and the playback state, but
            // they are not tracked.
            if (adStartType == J2.o_2.INTERACTION) {
                playerEventTracker.track(
                    buildPlayerData(playerState),
                    Tracker.Action.AD_PLAY
                )
            }
        }
        val eventPlayerState = event.a_4 as b_2
        viewModel.playbackStateLiveData.value = eventPlayerState.d_2.b
    }
}
