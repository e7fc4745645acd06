/*
 * When the first frame callback fires, it sets videoStateLiveData to VideoState.FirstFrame and
 * reports START with the player data built from playerState.
 */
package nl.raltalin.kijk.player

import nl.raltalin.kijk.ui.viewmodel.state.VideoState

class FirstFrameListener constructor(
    val viewModel: PlayerViewModel,
    val playerState: p2.b_2
) : K2.L_2 {
    override fun g() {
        with(viewModel) {
            i6.a_2.a.t("PlayerViewModelLog")
            w0.k_2.j()

            videoStateLiveData.value = VideoState.FirstFrame
            playerEventTracker.track(buildPlayerData(playerState), Tracker.Action.START)
        }
    }
}
