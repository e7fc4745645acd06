package E2

/** The player's playback state, under the name the editorial component uses. */
typealias PlaybackState2 = playback.PlaybackState2
