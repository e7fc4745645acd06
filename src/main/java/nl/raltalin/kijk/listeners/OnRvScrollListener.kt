/*
 * Uses the same accumulation as the NestedScrollView listener, but it is fed by RecyclerView
 * onScrolled deltas, and the offset queue is zeroed whenever scrolling goes idle.
 */
package nl.raltalin.kijk.listeners

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import nl.raltalin.kijk.util.UIUtils

abstract class OnRvScrollListener(context: Context) : RecyclerView.OnScrollListener() {
    var scrolledAmount: Int = 0

    val maxScroll = UIUtils.getActionBarHeight(context)

    val offsets = LimitedSizeQueue<Int>()

    abstract fun onScrollPositionChanged(scrolled: Int)

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        // Zeroing instead of clearing keeps four entries. After a pause, a downward scroll passes
        // on its third event ([c,b,a,0]), while an upward one needs a fourth to push the last zero
        // out.
        if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            offsets.forEachIndexed { index, _ ->
                offsets[index] = 0 // Reset
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val offset = recyclerView.computeVerticalScrollOffset()
        offsets.push(offset)

        // Only go on when the recent offsets move steadily in the scroll direction
        if (dy > 0) {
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
            // A dy of 0 also falls into this upward branch.
            val positive = offsets.filter { x -> x != 0 }.size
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

        onScrollPositionChanged(scrolledAmount)

        // dy is added directly, so scrolledAmount can pass maxScroll or drop below 0 until the
        // next accepted event clamps it.
        if ((scrolledAmount < maxScroll && dy > 0) || (scrolledAmount > 0 && dy < 0)) {
            scrolledAmount += dy
        }
    }

    /**
     * Newest entry at index 0; once four are held, push drops the oldest from the back.
     */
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
