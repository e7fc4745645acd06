package i6

/** The same tag call, reached as i6.a.a.t(tag). */
object a {
    val a = a_2.a
}
