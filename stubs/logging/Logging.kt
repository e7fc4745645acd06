// Stands in for the app's logging helpers (LoggerHolder, Logging): thin front ends to Timber with
// the members the app calls.
package logging

import timber.log.Timber

class Logger {
    fun e(error: Throwable? = null) = Timber.e(error)
    fun warn() = Timber.w("warning")
    fun logWarning() = Timber.w("warning")
    fun logError() = Timber.e("error")
    fun logDebugAll() = Timber.d("debug")
    fun logWarnAll(vararg args: Any?) = Timber.w(args.joinToString())
    fun logInfoAll(vararg args: Any?) = Timber.i(args.joinToString())
    fun log() = Timber.i("")
    fun error() = Timber.e("error")
    fun debug() = Timber.d("debug")
    fun verbose() = Timber.v("verbose")
    fun logInfoAll() = Timber.i("info")
    fun logVerboseAll() = Timber.v("verbose")

    /** Sets the tag of the next call. */
    fun tag(tag: String) = apply { Timber.tag(tag) }

    /** The app's static log calls (logging.Logger.debug(...) and the like); they log their arguments. */
    companion object {
        val tree: Timber.Forest
            get() = Timber.Forest

        @JvmStatic fun debug(vararg args: Any?) = Timber.d(args.joinToString())
        @JvmStatic fun info(vararg args: Any?) = Timber.i(args.joinToString())
        @JvmStatic fun warn(vararg args: Any?) = Timber.w(args.joinToString())
        @JvmStatic fun warnEmpty() = Timber.w("")
        @JvmStatic fun logInfoAll(message: String) = Timber.i(message)
        @JvmStatic fun logWarnAll(message: String) = Timber.w(message)
    }
}

object LoggerHolder {
    @JvmField val logger = Logger()
    @JvmField val instance = logger
    @JvmField val handler = logger
    @JvmField val tree = Timber.Forest

    @JvmStatic fun e(error: Throwable) = Timber.e(error)
    @JvmStatic fun e(message: String) = Timber.e(message)
    @JvmStatic fun logDebugAll() = Timber.d("debug")
    @JvmStatic fun d(message: String) = Timber.d(message)
    @JvmStatic fun w() = Timber.w("warning")
}

object Logging {
    @JvmField val logger = Logger()
}
