package logger

import timber.log.Timber

/** Logs through Timber under the tag set just before; the arguments are joined into the message. */
object LogTree {
    fun debug(vararg args: Any?) = Timber.d(args.joinToString())

    fun error(args: Array<Any?>) = Timber.e(args.joinToString())
}
