/*
 * Reports to subclasses how far, clamped to 0 through the action bar height, a NestedScrollView
 * has scrolled. Each change pushes the current vertical offset into a four-entry queue. Only when
 * those offsets move steadily in the scroll direction is scrolledAmount clamped, reported, then
 * advanced by the scrollY delta, so the callback sees the value from before this step.
 */
package nl.raltalin.kijk.listeners

import android.content.Context
import androidx.core.widget.NestedScrollView
import nl.raltalin.kijk.util.UIUtils

abstract class OnNsvScrollListener(context: Context) : NestedScrollView.OnScrollChangeListener {
    var scrolledAmount: Int = 0
    val maxScroll = UIUtils.getActionBarHeight(context)
    /**
     * Newest offset first; it is never reset, so it carries over between gestures.
     */
    val offsets = LimitedSizeQueue<Int>()

    abstract fun onScrollPositionChanged(scrolled: Int, scrollY: Int)

    override fun onScrollChange(
        nestedScrollView: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        val offset = nestedScrollView.computeVerticalScrollOffset()
        offsets.push(offset)

        // Only go on when the recent offsets move steadily in the scroll direction
        if (scrollY > oldScrollY) {
            // Downward needs three nonzero offsets that never rise from newest to oldest:
            // [40,30,20,10] passes, [40,50,30,20] returns.
            val positive = offsets.filter { x -> x != 0 }.size
            var increasing = positive >= 3

            for (i in 0 until (offsets.size - 1)) {
                if (offsets[i] < offsets[i + 1]) {
                    increasing = false
                    break
                }
            }

            if (!increasing) return
        } else {
            val positive = offsets.filter { x -> x != 0 }.size
            // Upward or unchanged scrolls need the reverse order.
            var decreasing = positive >= 3

            for (i in 0 until (offsets.size - 1)) {
                if (offsets[i] > offsets[i + 1]) {
                    decreasing = false
                    break
                }
            }

            if (!decreasing) return
        }

        if (scrolledAmount > maxScroll) {
            scrolledAmount = maxScroll
        } else if (scrolledAmount < 0) {
            scrolledAmount = 0
        }

        scrolledAmount =
            if (scrolledAmount > maxScroll) {
                maxScroll
            } else if (scrolledAmount < 0) {
                0
            } else {
                scrolledAmount
            }

        onScrollPositionChanged(scrolledAmount, scrollY)

        // The sum can overshoot, e.g. 50 + 20 with maxScroll 56 gives 70, which is clamped to 56
        // on the next accepted event.
        if ((scrolledAmount < maxScroll && scrollY > oldScrollY) || (scrolledAmount > 0 && scrollY < oldScrollY)) {
            val dy = scrollY - oldScrollY
            scrolledAmount += dy
        }
    }

    class LimitedSizeQueue<K> : ArrayList<K>() {
        val maxSize: Int = 4
        fun push(element: K) {
            if (this.size >= maxSize) {
                this.removeAt(this.size - 1)
            }

            this.add(0, element)
        }
    }
}
