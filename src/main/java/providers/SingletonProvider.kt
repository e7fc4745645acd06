package providers

import javax.inject.Provider
import n4.b_2

/**
 * Wraps a factory so that its instance is created once, on the first get(), and then reused
 * (Dagger's double check for scoped bindings).
 */
class SingletonProvider<T> private constructor(private var factory: Provider<T>?) : b_2<T> {

    @Volatile
    private var instance: Any? = UNSET

    @Suppress("UNCHECKED_CAST")
    override fun get(): T {
        var result = instance
        if (result === UNSET) {
            synchronized(this) {
                result = instance
                if (result === UNSET) {
                    result = factory!!.get()
                    instance = result
                    factory = null
                }
            }
        }
        return result as T
    }

    companion object {
        private val UNSET = Any()

        @JvmStatic
        fun <T> of(factory: Provider<T>): SingletonProvider<T> =
            factory as? SingletonProvider<T> ?: SingletonProvider(factory)
    }
}
