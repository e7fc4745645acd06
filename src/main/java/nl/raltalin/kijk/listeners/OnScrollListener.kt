/*
 * Reports scrolledAmount, clamped to 0 through the action bar height, on every NestedScrollView
 * change with no filtering. It then adds the scrollY delta while room remains in that direction.
 */
package nl.raltalin.kijk.listeners

import android.content.Context
import androidx.core.widget.NestedScrollView
import nl.raltalin.kijk.util.UIUtils

abstract class OnScrollListener(context: Context) : NestedScrollView.OnScrollChangeListener {
    var scrolledAmount: Int = 0
    val maxScroll = UIUtils.getActionBarHeight(context)

    abstract fun onScrollPositionChanged(scrolled: Int, scrollY: Int)

    override fun onScrollChange(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        if (scrolledAmount > maxScroll) {
            scrolledAmount = maxScroll
        } else if (scrolledAmount < 0) {
            scrolledAmount = 0
        }

        // The reported value is from before this change's delta is added.
        onScrollPositionChanged(scrolledAmount, scrollY)

        if ((scrolledAmount < maxScroll && scrollY > oldScrollY) || (scrolledAmount > 0 && scrollY < oldScrollY)) {
            scrolledAmount += (scrollY - oldScrollY)
        }
    }
}
