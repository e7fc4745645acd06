package nl.raltalin.kijk.common

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Hides view with fade out animation if needed.
 */
fun View.hide(visibility: Int, animated: Boolean) {
    if (animated) {
        this.animate()
            .alpha(0.0f)
            .setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Visibility changes only after the fade ends, so the view stays in the layout
                    // while it fades.
                    this@hide.visibility = visibility
                }
            })
    } else {
        // The non-animated paths leave alpha unchanged, so a view faded out earlier stays at alpha
        // 0 when shown this way.
        this.visibility = visibility
    }
}

/**
 * Shows view with fade in animation if needed.
 */
fun View.visible(animated: Boolean) {
    if (animated) {
        this.animate()
            .alpha(1.0f)
            .setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // The view becomes visible at the start so the fade-in can be seen.
                    this@visible.visibility = View.VISIBLE
                }
            })
    } else {
        this.visibility = View.VISIBLE
    }
}

/**
 * Shows the view or sets it to [View.GONE], without animation.
 *
 * @param hide determines if the view needs to be hidden or shown.
 */
fun View.setVisibleOrGone(hide: Boolean) {
    // True shows the view and false sets it to GONE.
    if (hide) {
        visible(false)
    } else {
        this.hide(View.GONE, false)
    }
}

/**
 * Shows the view or sets it to [View.INVISIBLE], without animation.
 *
 * @param hide determines if the view needs to be hidden or shown.
 */
fun View.setVisibleOrInvisible(hide: Boolean) {
    // True shows the view and false sets it to INVISIBLE.
    if (hide) {
        visible(false)
    } else {
        this.hide(View.INVISIBLE, false)
    }
}
