package E2

/** The player state the continue-watching page hands to the detail pages: the player's own enum. */
typealias PlaybackState = playback.PlaybackState2
