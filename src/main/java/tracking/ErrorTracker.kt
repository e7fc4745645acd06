package tracking

import timber.log.Timber

/** Marks in the log that a screen's request failed; the callers pass no detail. */
object ErrorTracker {
    fun onErrorLogged() = Timber.e("")
}
