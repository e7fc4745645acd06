package nl.raltalin.kijk.util

import android.os.SystemClock
import android.view.View

/** Runs action on a click unless the previous handled click was less than interval ms ago. */
fun View.setDebouncedOnClickListener(interval: Long, action: (View) -> Unit) {
    var last = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= interval) {
            last = now
            action(view)
        }
    }
}
