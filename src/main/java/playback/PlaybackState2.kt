package playback

/** The player's playback state, under the second name the screens import it by. */
typealias PlaybackState2 = E2.f
