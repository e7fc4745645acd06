package w0

import timber.log.Timber

/**
 * Log calls of the app and its player code (Timber); the calls carry no message text, so the
 * arguments are logged.
 */
object k_2 {

    @JvmStatic
    fun f(vararg args: Any?) = Timber.e(args.joinToString())

    @JvmStatic
    fun j(vararg args: Any?) = Timber.d(args.joinToString())

    @JvmStatic
    fun m(vararg args: Any?) = Timber.i(args.joinToString())

    @JvmStatic
    fun o(vararg args: Any?) = Timber.w(args.joinToString())
}
