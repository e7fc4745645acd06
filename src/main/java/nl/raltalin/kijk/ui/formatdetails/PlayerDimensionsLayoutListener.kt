/*
 * Records the player view's measured size once, after its next layout, into the view model's
 * fullscreen or normal dimensions.
 */
package nl.raltalin.kijk.ui.formatdetails

import android.view.View

internal class PlayerDimensionsLayoutListener(
  private val fragment: FormatDetailsFragment,
  private val isFullScreen: Boolean
): View.OnLayoutChangeListener {

  override fun onLayoutChange(
    view: View,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int,
    oldLeft: Int,
    oldTop: Int,
    oldRight: Int,
    oldBottom: Int
  ) {
    // The listener removes itself first, so each registration captures only one layout pass.
    view.removeOnLayoutChangeListener(this)
    val viewModel = fragment.playerViewModel
    val width = view.measuredWidth
    val height = view.measuredHeight
    when {
      isFullScreen -> {
        viewModel.fullscreenWidth = width
        viewModel.fullscreenHeight = height
      }
      else -> {
        // The normal width is always stored; only the height is conditional.
        viewModel.normalWidth = width
        // keep the previous height when the view is taller than it is wide
        if (height <= width) viewModel.normalHeight = height
      }
    }
  }

}
