package log

import timber.log.Timber

/**
 * Holds the logger the consent callback writes to.
 */
object LoggerHolder {

    val logger = Logger()

    class Logger {
        fun log() = Timber.i("")
    }
}
