package reporting

import timber.log.Timber

/** Logs a failure that escaped a screen's coroutine, with its stack trace. */
object ErrorLogger {
    fun report(throwable: Throwable) = Timber.e(throwable)
}
