/*
 * Handles a replay callback by rebuilding adState from the current local ad. It tracks a REPLAY
 * action only when the stored playback state shows the content had completed.
 */
package nl.raltalin.kijk.player

import K2.t_2
import player.b_2

class ReplayListener(
    private val viewModel: PlayerViewModel,
    private val playerState: b_2
) : t_2 {

    override fun o() {
        i6.a_2.a.t("PlayerViewModelLog")
        w0.k_2.j()
        w0.k_2.j()
        with(viewModel) {
            adState = buildAdParams(localAd.currentAd)
            // A replay requested in any other state, or while the state is still null, is not
            // tracked.
            if (playbackStateLiveData.value == E2.PlaybackState2.COMPLETE) {
                playerEventTracker.track(
                    buildPlayerData(playerState),
                    Tracker.Action.REPLAY
                )
            }
        }
    }
}
