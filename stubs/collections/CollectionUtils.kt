// Stands in for the list helpers the project calls under this name.
package collections

object CollectionUtils {
    @JvmStatic
    fun <T> listOf(vararg items: T): List<T> = items.toList()
}
