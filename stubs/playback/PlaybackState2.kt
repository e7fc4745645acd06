// Stand-in for the video player SDK (not served): the player's state, under the name the app's Java and
// Kotlin files import it by (E2.PlaybackState2 and the screens' PlaybackState names are this enum).
package playback

enum class PlaybackState2 { IDLE, BUFFERING, PLAYING, PAUSED, COMPLETE, ERROR }
