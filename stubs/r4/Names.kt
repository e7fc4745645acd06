// Joins the names the project gives Kotlin's Pair and Unit (x_2.a is Unit itself).
package r4

typealias i_2<A, B> = Pair<A, B>

object x_2 {
    @JvmField val a: Unit = Unit
}
