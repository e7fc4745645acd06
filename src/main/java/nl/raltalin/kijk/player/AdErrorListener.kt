/*
 * Handles an ad error event by publishing the playback state carried by the event, then tracking
 * an AD_ERROR action with the event's ad tag and type as extra string arguments.
 */
package nl.raltalin.kijk.player

import player.b_2
import s4.s_2

class AdErrorListener(
    private val viewModel: PlayerViewModel,
    private val playerState: b_2
) : K2.g_2 {

    override fun y(event: J2.g_2) {
        i6.a_2.a.t("PlayerViewModelLog")
        val adTag = event.b
        val adType = event.c
        w0.k_2.m(adTag, adType)
        w0.k_2.j()

        // The displayed state comes from the event's own player object, while the tracked data
        // uses the constructor's playerState. The cast throws if event.a_4 is not a b_2.
        val eventPlayerState = event.a_4 as b_2
        viewModel.playbackStateLiveData.value = eventPlayerState.d_2.b
        viewModel.playerEventTracker.track(
            viewModel.buildPlayerData(playerState),
            Tracker.Action.AD_ERROR,
            viewModel.buildAnalyticsParams(playerState),
            s_2.a,
            adTag.toString(),
            adType.toString()
        )
    }
}
