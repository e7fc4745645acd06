package nl.raltalin.kijk.model.playing

import E2.PlaybackState2

/**
 * Only position and playerState can change; guid and mediaId stay fixed.
 */
class PlayingMediaFilm(val guid: String, val mediaId: String, var position: Double, var playerState: PlaybackState2) : PlayingMedia()
