/*
 * On click, clears the view's add action, then notifies the view's listener if one is set.
 */
package app.ui.listeners

import android.view.View

import nl.raltalin.kijk.ui.view.ExpandingView

// Both variants act alike.
class ExpandingViewClickListener(private val expandingView: ExpandingView, variant: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        expandingView.clearAddToKijkAction()
        expandingView.listener?.onAction()
    }
}
