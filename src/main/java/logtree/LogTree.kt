package logtree

import timber.log.Timber

/**
 * The app's log calls on the current Timber tree; the calls carry no message text.
 */
object LogTree {

    @JvmStatic
    fun debug() = Timber.d("")

    @JvmStatic
    fun error() = Timber.e("")

    @JvmStatic
    fun verbose() = Timber.v("")

    @JvmStatic
    fun info() = Timber.i("")

    @JvmStatic
    fun warn() = Timber.w("")
}
