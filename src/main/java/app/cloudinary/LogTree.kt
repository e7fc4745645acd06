package app.cloudinary

import timber.log.Timber

/**
 * Log lines at one level, under the tag set just before (LoggerHolder.tree.tag); the callers pass no
 * message.
 */
object LogTree {
    fun verbose() = Timber.v("")
    fun debug() = Timber.d("")
    fun info() = Timber.i("")
    fun warn() = Timber.w("")

    /** The log lines the screens write through DelegatingHandler's short names (reset, log). */
    fun reset() = Timber.w("")
    fun log() = Timber.w("")
}
