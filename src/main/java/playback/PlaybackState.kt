package playback

/** The player's playback state, under the name the screens pass it to the detail pages with. */
typealias PlaybackState = playback.PlaybackState2
