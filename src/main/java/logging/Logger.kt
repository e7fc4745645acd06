package logging

import timber.log.Timber

/**
 * The app's log calls (Timber); the calls carry no message text, so the arguments are logged.
 */
object Logger {

    val tree: Timber.Forest
        get() = Timber.Forest

    @JvmStatic
    fun debug(vararg args: Any?) = Timber.d(args.joinToString())

    @JvmStatic
    fun info(vararg args: Any?) = Timber.i(args.joinToString())

    @JvmStatic
    fun warn(vararg args: Any?) = Timber.w(args.joinToString())

    @JvmStatic
    fun warnEmpty() = Timber.w("")

    @JvmStatic
    fun logInfoAll(message: String) = Timber.i(message)
}
