package app.cloudinary

import timber.log.Timber

/** Logs a trace line through Timber under the tag set just before. */
object LogTrace {
    fun log(vararg args: Any?) = Timber.v(args.joinToString())
}
