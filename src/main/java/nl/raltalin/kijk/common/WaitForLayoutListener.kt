/*
 * Runs a callback on the view's next global layout, removing itself first so it does not fire
 * again.
 */
package nl.raltalin.kijk.common

import android.view.View
import android.view.ViewTreeObserver

class WaitForLayoutListener(val view: View, val callback: () -> Unit) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        callback.invoke()
    }
}
