// Stands in for the Kotlin collection helpers the models call under this name.
package s4

object j_2 {
    /** The list without its nulls. */
    fun <T : Any> X(list: Iterable<T?>): List<T> = list.filterNotNull()

    /** The first element, or null for an empty list. */
    fun <T> Z(list: List<T>): T? = list.firstOrNull()
}
