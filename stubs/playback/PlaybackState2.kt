// Stand-in for the video player SDK (not served): the player's state, under the name the app's Java files
// import it by (`E2.f` and the other Kotlin names are aliases of it).
package playback

enum class PlaybackState2 { IDLE, BUFFERING, PLAYING, PAUSED, COMPLETE, ERROR }
