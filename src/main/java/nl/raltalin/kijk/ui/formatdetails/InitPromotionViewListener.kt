/*
 * Handles the two promotion actions. Dismissing it toggles the watchlist entry for watchlistGuid,
 * and the change is tracked only for logged-in users. Selecting it tracks a header-promo click
 * with the promotion's metadata and plays the pending title with autoplay.
 */
package nl.raltalin.kijk.ui.formatdetails

import analytics.AnalyticsEvent
import nl.raltalin.kijk.listeners.PromotionViewListener
import taq.TaqTracker

internal class InitPromotionViewListener(fragment: FormatDetailsFragment): PromotionViewListener {

  private val fragment = fragment

  override fun onPromotionDismissed() {
    // Without a watchlist guid there is neither tracking nor any watchlist change.
    val watchlistId = fragment.watchlistGuid ?: return
    if (fragment.sessionManager.isLoggedIn()) {
      val taqManager = fragment.taqManager
      val onWatchlist = fragment.onWatchlist
      val sectionData = mapOf("c_section_id" to "promotion", "c_section_index" to 1)
      val tracker = taqManager.tracker
      TaqTracker.setContextData(tracker, sectionData, false, false)
      TaqTracker.trackEvent(
        tracker,
        AnalyticsEvent(
          if (onWatchlist) "remove_from_favorite" else "add_to_favorite",
          "player_meta",
          "player_meta",
          null
        )
      )
    }
    with(fragment) {
      // The watchlist call runs whether or not the user is logged in; onWatchlist picks remove or
      // add.
      if (onWatchlist) {
        formatDetailsViewModel.removeFromWatchlist(watchlistId)
      } else {
        formatDetailsViewModel.addToWatchlist(watchlistId)
      }
    }
  }

  override fun onPromotionData(metadata: Map<*, *>) {
    val taqManager = fragment.taqManager
    // The metadata is added after the section keys, so a metadata key with the same name replaces
    // them.
    val sectionData = mapOf("c_section_id" to "promotion", "c_section_index" to 1) + (metadata as Map<String, String>)
    val tracker = taqManager.tracker
    TaqTracker.setContextData(tracker, sectionData, false, false)
    TaqTracker.trackEvent(tracker, AnalyticsEvent("content_listing_click", "content_listing", "header_promo", null))
    fragment.autoPlay = true
    // If pendingTitle is null, only autoPlay is set and nothing is fetched.
    fragment.pendingTitle?.let {
      fragment.playerViewModel.fetchVideoData(it)
    }
  }

}
