/*
 * Applies system bar insets to two views: the target's height is set to the top inset, and the
 * listened view keeps its left, top and right padding but gets the bottom inset as bottom padding.
 * The insets are returned as received.
 */
package nl.raltalin.kijk.ui.account

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class InsetsPaddingListener(private val target: View) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        target.layoutParams.height = systemBarsInsets.top
        // A layout pass is requested because the height is changed on layoutParams directly.
        target.requestLayout()
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, systemBarsInsets.bottom)
        return insets
    }
}
