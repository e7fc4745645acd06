// Stand-in for the video player SDK (not served): the player's state (playback.PlaybackState2).
package E2

typealias f = playback.PlaybackState2
