package items

/**
 * The shared empty list the written Dagger component gives to list-holding adapters.
 */
object EmptyItems {
    @JvmField
    val INSTANCE: List<Nothing> = emptyList()
}
