/*
 * On completion, it copies playerState.d_2.b into playbackStateLiveData and reports COMPLETE with
 * the player data built from playerState.
 */
package nl.raltalin.kijk.player

class CompletionListener(
    val viewModel: PlayerViewModel,
    val playerState: p2.b_2
) : K2.H_2 {
    override fun onComplete() {
        with(viewModel) {
            i6.a_2.a.t("PlayerViewModelLog")
            w0.k_2.j()
            playbackStateLiveData.value = playerState.d_2.b
            playerEventTracker.track(buildPlayerData(playerState), Tracker.Action.COMPLETE)
        }
    }
}
