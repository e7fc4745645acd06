/*
 * Reacts to a season filter choice by tracking a menu click that carries the lowercased title. It
 * then hands the option's name to the current filtered segment listener.
 */
package nl.raltalin.kijk.ui.formatdetails

import analytics.AnalyticsEvent
import nl.raltalin.kijk.model.FilterOption
import nl.raltalin.kijk.ui.view.FilterView
import taq.TaqTracker

internal class FilterViewHandler(
  private val fragment: FormatDetailsFragment
): FilterView.FilterViewListener {

  override fun onFilterSelected(filterParam: FilterOption) {
    val taqManager = fragment.taqManager
    val season = filterParam.title.lowercase()
    TaqTracker.trackEvent(taqManager.tracker, AnalyticsEvent("menu_click", "menu", "seizoen | $season", null))
    // If the listener is absent or already collected, the selection is only tracked.
    fragment.currentFiltered.segmentListener?.get()?.onTitleSelected(filterParam.name)
  }

}
