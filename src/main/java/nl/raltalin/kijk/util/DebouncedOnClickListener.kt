/*
 * Click listener that runs an account callback, ignoring taps within intervalMillis of the last
 * accepted one.
 */
package nl.raltalin.kijk.util

import android.view.View
import nl.raltalin.kijk.ui.account.AccountFragmentCallback

class DebouncedOnClickListener(
    private val intervalMillis: Long,
    private val action: AccountFragmentCallback,
) : View.OnClickListener {

    private var lastClickTime: Long = 0L

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val elapsedTime = currentTime - lastClickTime
        // With 500 ms, a tap accepted at 1000 and another at 1300, the second gives 300 and is
        // ignored, leaving lastClickTime at 1000.
        if (elapsedTime >= intervalMillis) {
            lastClickTime = currentTime
            action(v)
        }
    }
}
