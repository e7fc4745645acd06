package registry

import payload.EncodedPayload

/**
 * Builds the lazily created values the managers hold.
 */
object RegistryBuilder {

    /** A value made by [initializer] on first use, once, and kept. */
    @JvmStatic
    fun <T> lazyOf(initializer: () -> T): EncodedPayload<T> =
        object : EncodedPayload<T>, Lazy<T> by lazy(initializer) {}
}
