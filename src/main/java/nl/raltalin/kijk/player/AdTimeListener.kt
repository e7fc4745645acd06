/*
 * Handles ad time events for the view model's current ad. When localAd.currentAd is null, nothing
 * happens. Otherwise the event's b value becomes the ad's duration, adState is rebuilt from the
 * ad, and one tracking event is sent.
 */
package nl.raltalin.kijk.player

class AdTimeListener(
    val viewModel: PlayerViewModel,
    val playerState: p2.b_2
) : K2.p_2 {
    override fun s(event: J2.t_2) {
        with(viewModel) {
            val ad = localAd.currentAd
            ad?.let { adEvent ->
                adEvent.duration = event.b
                adState = buildAdParams(adEvent)
                // A true localAd.playing gives AD_RESUME with player data, and a false one gives
                // AD_TIME. The flag is then cleared, so later events report AD_TIME until
                // something sets it again.
                if (localAd.playing) {
                    playerEventTracker.track(buildPlayerData(playerState), Tracker.Action.AD_RESUME)
                } else {
                    playerEventTracker.track(null, Tracker.Action.AD_TIME)
                }
                localAd.playing = false
            }
        }
    }
}
