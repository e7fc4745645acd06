/*
 * Forwards scroll changes to the fragment, which updates home navigation and the sticky info arrow
 * from the maximum scroll and the expanded state.
 */
package nl.raltalin.kijk.ui.formatdetails

import android.content.Context
import nl.raltalin.kijk.listeners.OnNsvScrollListener

internal class FormatDetailsScrollListener(fragment: FormatDetailsFragment, context: Context?) :
  OnNsvScrollListener(context!!) {

  private val fragment = fragment

  override fun onScrollPositionChanged(scrolledAmount: Int, maxScroll: Int) {
    fragment.updateHomeNavigation(scrolledAmount)
    fragment.stickyInfoView.updateArrow(maxScroll, fragment.expandingView.isExpanded)
  }

}
