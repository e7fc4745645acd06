package i6

import timber.log.Timber

/** Timber's tag call under the name the screens use: a_2.a.t(tag). */
object a_2 {
    object a {
        fun t(tag: String): Timber.Tree = Timber.tag(tag)
    }
}
