// Stand-in for the Cloudinary SDK's image transformation (the SDK is not served); written from the app's
// callers: the transformation's parameters by their Cloudinary names (crop, gravity, width, height, quality, ...).
package v0

open class e<T> {

    @JvmField
    val a: MutableMap<String, Any?> = LinkedHashMap()
}
