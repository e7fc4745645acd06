/*
 * On a player error, it stores the playback state and turns a cause message containing 404 into a
 * VideoState.Error. The event's code then decides between a retry error with the token expired
 * text and a non-retry error. Last, it tracks ERROR with the event's b value and the code.
 */
package nl.raltalin.kijk.player

import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.PlayerErrorType
import nl.raltalin.kijk.ui.viewmodel.state.VideoState

class PlayerErrorListener(
    val viewModel: PlayerViewModel,
    val playerState: p2.b_2
) : K2.K_2 {
    override fun I(event: J2.M_2) {
        with(viewModel){
            i6.a_2.a.t("PlayerViewModelLog")
            val code = event.d
            w0.k_2.o(event.b, code)
            playbackStateLiveData.value = playerState.d_2.b
            event.c?.cause?.message?.let { error ->
                if (error.indexOf("404") != -1) {
                    videoStateLiveData.value = VideoState.Error(error, PlayerErrorType.PLAYER)
                }
            }
            // Codes in the collection returned for 271000 get a retry offer, and every other code
            // gets ShowNonRetryError.
            if (com.bumptech.glide.c.z(271000).contains(code)) {
                // The position is captured before playerState.g() is called, so the retry error
                // carries the value from before that call.
                val currentPosition = playerState.d_2.h
                playerState.g()
                // videoGuid takes precedence. Otherwise the playlist entry at playerState.d_2.d_2
                // is used, or null if that index is out of range.
                val getCurrentGUId = videoGuid ?: playlistItems.getOrNull(playerState.d_2.d_2)
                errorStateLiveData.value = PlayerErrorState.ShowRetryError(
                    resources.getString(R.string.token_expired),
                    getCurrentGUId,
                    currentPosition
                )
            } else {
                errorStateLiveData.value = PlayerErrorState.ShowNonRetryError
            }

            playerEventTracker.track(buildPlayerData(playerState), Tracker.Action.ERROR, buildAnalyticsParams(playerState), emptyMap(), event.b, code.toString())
        }
    }
}
