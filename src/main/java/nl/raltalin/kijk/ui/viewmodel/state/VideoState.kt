/*
 * Sealed set of video states: nothing requested, loading, a loaded response with its player
 * playlist, an empty result, a single FirstFrame object, or an error tagged with a player error
 * type.
 */
package nl.raltalin.kijk.ui.viewmodel.state

import nl.raltalin.kijk.common.enums.PlayerErrorType
import nl.raltalin.kijk.player.VideoData
import video.VideoResponse

sealed class VideoState {
    class None : VideoState()
    class InProgress : VideoState()

    /** videoData is the response's programs as the player's playlist (PlayerViewModel.mapVideoData). */
    class Success(val response: VideoResponse, val videoData: List<VideoData>) : VideoState()
    class SuccessEmpty : VideoState()
    object FirstFrame : VideoState()
    /**
     * message is a plain constructor parameter, not a property, so the state does not keep it.
     */
    class Error(message: String?, val playerErrorType: PlayerErrorType = PlayerErrorType.VIDEO) : VideoState()
}
