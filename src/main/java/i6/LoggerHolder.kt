package i6

import timber.log.Timber

/** Timber's logger, as the views and view models reach it to tag their next log line. */
object LoggerHolder {
    val instance: Timber.Forest
        get() = Timber.Forest

    val tree: Timber.Forest
        get() = Timber.Forest

    val logger = Logger()

    class Logger {
        fun log() = Timber.i("")
    }
}
