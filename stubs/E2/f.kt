// Stand-in for the video player SDK (not served): the player's state.
package E2

enum class f { IDLE, BUFFERING, PLAYING, PAUSED, COMPLETE, ERROR }
