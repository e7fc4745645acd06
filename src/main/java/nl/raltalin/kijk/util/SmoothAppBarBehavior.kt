/*
 * App bar behavior that stops its base behavior's scroller before each nested pre-fling is
 * handled. It finds that scroller once by reflection and caches it. Touch events pass through to
 * the base unchanged, apart from a velocity tracker obtained on touch down and released on cancel.
 */
package nl.raltalin.kijk.util

import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.widget.OverScroller
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

class SmoothAppBarBehavior : AppBarLayout.Behavior() {

    /**
     * Obtained on ACTION_DOWN only when none is held, and recycled and cleared on ACTION_CANCEL;
     * nothing else here reads it.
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
            // javaClass is the runtime class, so the field is looked up three superclasses above
            // it; a subclass of this behavior would shift that by one level.
            javaClass.superclass?.superclass?.superclass
                ?.getDeclaredField("scroller")
                ?.run {
                    isAccessible = true
                    val scroller = get(this@SmoothAppBarBehavior)
                    // If the field holds no OverScroller, the cache stays null and the lookup
                    // repeats on the next fling.
                    overScroller = scroller as? OverScroller
                }

        }
        // Halts the scroller where it stands, so the base behavior handles the new fling from
        // rest.
        overScroller?.forceFinished(true)
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
    }

}
