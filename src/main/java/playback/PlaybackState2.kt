package playback

/** The player's playback state, under the second name the screens pass it to the detail pages with. */
typealias PlaybackState2 = player.events2.PlaybackState
