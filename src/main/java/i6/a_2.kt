package i6

import timber.log.Timber

/** Timber, as the view models call it to tag their next log line: `a_2.a.t(tag)`. */
object a_2 {
    object a {
        fun t(tag: String): Timber.Tree = Timber.tag(tag)
    }
}
