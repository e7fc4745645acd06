/*
 * ViewPager that ignores user swipes and pages at a fixed speed. Both touch hooks return false, so
 * pages change only through code such as setCurrentItem. Each constructor swaps in a scroller that
 * makes every scroll last 350 ms.
 */
package nl.raltalin.kijk.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

class NonSwipeableViewPager : ViewPager {

    constructor(context: Context) : super(context) {
        replaceScroller()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        replaceScroller()
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    // Swaps ViewPager's private scroller for one with a fixed scroll duration.
    private fun replaceScroller() {
        try {
            val viewpager = ViewPager::class.java
            val scroller = viewpager.getDeclaredField("mScroller")
            scroller.isAccessible = true

            val scrollerInstance = FixedSpeedScroller(context)

            scroller.set(this, scrollerInstance)
        }
        catch (exc: Exception) {
            // If the field lookup or the assignment fails, the stock scroller stays in place and
            // only a stack trace is printed.
            exc.printStackTrace()
        }
    }

    inner class FixedSpeedScroller(context: Context) : Scroller(context, DecelerateInterpolator()) {

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // The requested duration is ignored in favour of 350 ms.
            super.startScroll(startX, startY, dx, dy, 350)
        }
    }
}
