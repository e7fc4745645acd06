// Stand-in for the fadingedgelayout library's FadingEdgeLayout (not served): a plain FrameLayout
// whose children fade out towards its bottom edge, using the platform's vertical fading edge.
package com.bosphere.fadingedgelayout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class FadingEdgeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** Sets the length of the bottom fade, in pixels. */
    fun a(bottomFadeSize: Int) {
        isVerticalFadingEdgeEnabled = true
        setFadingEdgeLength(bottomFadeSize)
        invalidate()
    }

    override fun getTopFadingEdgeStrength(): Float = 0f

    override fun getBottomFadingEdgeStrength(): Float = 1f
}
