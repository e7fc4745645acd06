/*
 * Each constant is a no-argument Boolean check run against the calling thread. BACKGROUND and
 * BLOCKING override it with a fixed thread-name prefix, and MAIN keeps the default body declared
 * after the constants.
 */
package app.threading

import android.os.Looper

internal enum class ThreadCheck : () -> Boolean {
    MAIN,
    BACKGROUND {
        override fun invoke(): Boolean {
            // The prefix test is case-sensitive, and any suffix after "#" matches.
            return Thread.currentThread().name.startsWith("Firebase Background Thread #")
        }
    },
    BLOCKING {
        override fun invoke() = Thread.currentThread().name.startsWith("Firebase Blocking Thread #")
    },
    ;

    // True when not running on the main thread.
    override fun invoke() = !Looper.getMainLooper().isCurrentThread
}
