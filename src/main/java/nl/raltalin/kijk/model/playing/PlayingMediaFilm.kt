package nl.raltalin.kijk.model.playing

import E2.f

/**
 * Only position and playerState can change; guid and id stay fixed.
 */
class PlayingMediaFilm(val guid: String, val id: String, var position: Double, var playerState: f) : PlayingMedia()
