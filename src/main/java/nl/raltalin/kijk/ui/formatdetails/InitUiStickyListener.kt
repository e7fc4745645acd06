/*
 * Toggles the expanding info view when the sticky info is clicked, then tracks the expand event
 * with the section context set first.
 */
package nl.raltalin.kijk.ui.formatdetails

import analytics.AnalyticsEvent
import nl.raltalin.kijk.ui.view.StickyInfoView
import taq.TaqTracker

internal class InitUiStickyListener(fragment: FormatDetailsFragment) : StickyInfoView.StickyListener {
    private val fragment = fragment

  override fun onInfoClicked() {
    fragment.expandingView.toggleExpanded()
    val taqManager = fragment.taqManager
    // The state is read after the toggle, so the event reports the new state: "show" when it is
    // now expanded.
    val expanded = fragment.expandingView.isExpanded
    val sectionData = mapOf("c_section_id" to "player-meta", "c_section_index" to 2)
    val tracker = taqManager.tracker
    TaqTracker.setContextData(tracker, sectionData, false, false)
    TaqTracker.trackEvent(
      tracker,
      AnalyticsEvent("player_meta_expand", "player_meta", if (expanded) "show" else "hide", null)
    )
  }

}
