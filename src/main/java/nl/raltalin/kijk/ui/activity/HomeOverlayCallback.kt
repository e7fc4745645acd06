package nl.raltalin.kijk.ui.activity

import androidx.core.view.isVisible
import player.callbacks.AdPlayListener
import player.events.AdStartTypeEvent

class HomeOverlayCallback(private val activity: HomeActivity) : AdPlayListener {
  override fun onAdEvent(event: AdStartTypeEvent) {
    HomeActivity.DEFAULT_FLAG
    // Ads that start while the player view is hidden are stopped, so nothing plays unseen.
    if (activity.playerView.isVisible.not()) (event.context as p2.b_2).stop()
  }

}
