/*
 * Handles a captions change event by looking up the newly selected caption in the event player's
 * caption list and tracking a SUBTITLES action with that caption's c value.
 */
package nl.raltalin.kijk.player

import J2.E_2
import K2.F_2
import player.b_2
import s4.s_2

class SubtitleChangeListener(
    private val viewModel: PlayerViewModel,
    private val playerState: b_2
) : F_2 {

    override fun M(captionsChangedEvent: E_2) {
        i6.a_2.a.t("PlayerViewModelLog")
        val captionLevel = captionsChangedEvent.b
        w0.k_2.j(captionLevel)

        val eventPlayerState = captionsChangedEvent.a_4 as b_2

        // A null or empty caption list skips tracking completely, so nothing is recorded when no
        // captions exist.
        eventPlayerState.d_2.k?.let {
            if (it.isNotEmpty()) {
                // The caption is looked up by the event's captionLevel. The cast to S2.a_2 throws
                // if that lookup does not return an S2.a_2 instance.
                val caption =
                    eventPlayerState.d_2.k?.get(captionLevel) as S2.a_2
                viewModel.playerEventTracker.track(
                    viewModel.buildPlayerData(playerState),
                    Tracker.Action.SUBTITLES,
                    viewModel.buildAnalyticsParams(playerState),
                    s_2.a,
                    caption.c.toString()
                )
            }
        }
    }
}
