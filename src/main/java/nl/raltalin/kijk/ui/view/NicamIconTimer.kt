/*
 * Counts down five seconds, then hides the given RatingsView and clears its timer field; the
 * one-second ticks do nothing.
 */
package nl.raltalin.kijk.ui.view

import android.os.CountDownTimer
import android.view.View

class NicamIconTimer(val ratingsView: RatingsView) : CountDownTimer(5000L, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        // Unused.
    }

    override fun onFinish() {
        ratingsView.visibility = View.GONE
        ratingsView.timer = null
    }
}
