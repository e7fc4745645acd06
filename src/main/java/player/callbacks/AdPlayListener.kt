package player.callbacks

import player.events.AdStartTypeEvent

/**
 * Told when an ad starts playing.
 */
interface AdPlayListener {
    fun onAdEvent(event: AdStartTypeEvent)
}
