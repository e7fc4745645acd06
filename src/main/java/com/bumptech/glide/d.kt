package com.bumptech.glide

/**
 * Static helpers the written Dagger code calls under this name.
 */
object d {

    /** Fails when a module the component builder needs was not set (Dagger's checkBuilderRequirement). */
    @JvmStatic
    fun <T> s(type: Class<T>, module: T?) {
        if (module == null) {
            throw IllegalStateException(type.canonicalName + " must be set")
        }
    }
}
