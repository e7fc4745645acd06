// Stand-in for the video player SDK (not served): the player's state (the enum is stubs/playback/PlaybackState2.kt,
// so Java files can import it too).
package E2

typealias f = playback.PlaybackState2
