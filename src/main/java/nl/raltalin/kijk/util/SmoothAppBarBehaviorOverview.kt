/*
 * App bar behavior that halts the base behavior's running scroller at the start of every nested
 * pre-fling. It locates that scroller by reflection on first use and keeps it. Touch handling
 * defers to the base, with a velocity tracker held between touch down and cancel.
 */
package nl.raltalin.kijk.util

import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.widget.OverScroller
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

class SmoothAppBarBehaviorOverview : AppBarLayout.Behavior() {

    /**
     * Held from an ACTION_DOWN until an ACTION_CANCEL recycles it; no other code here uses it.
     */
    private var velocityTracker: VelocityTracker? = null
    private var overScroller: OverScroller? = null

    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: AppBarLayout,
        ev: MotionEvent
    ): Boolean {
        val intercepted = super.onInterceptTouchEvent(parent, child, ev)

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain()
                }
                ev.getPointerId(0)
            }
            MotionEvent.ACTION_CANCEL -> {
                if (velocityTracker != null) {
                    velocityTracker?.recycle()
                }
                velocityTracker = null
            }
        }

        return intercepted
    }

    override fun onTouchEvent(
        parent: CoordinatorLayout,
        child: AppBarLayout,
        ev: MotionEvent
    ): Boolean {

        val result = super.onTouchEvent(parent, child, ev)

        return result
    }

    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // Reads the private scroller of a base behavior via reflection to stop a running fling
        if (overScroller == null) {
            // The search starts from the runtime class and climbs three superclasses, so
            // subclassing this behavior would land the search one class nearer to it.
            javaClass.superclass?.superclass?.superclass
                ?.getDeclaredField("scroller")
                ?.run {
                    isAccessible = true
                    val scroller = get(this@SmoothAppBarBehaviorOverview)
                    // A value that is not an OverScroller leaves the cache empty, so the
                    // reflection runs again on the next fling.
                    overScroller = scroller as? OverScroller
                }

        }
        // forceFinished stops the scroller at its current position before the base behavior
        // handles the new fling.
        overScroller?.forceFinished(true)
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
    }

}
