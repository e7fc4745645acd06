// Stand-in for an obfuscated helper of the analytics data layer (not served), written from its caller
// app/tracking/TrackingRegistry: B puts a value with its persistence flag under a key of the store.
package Y3

object AttributeBuilder {
  @JvmStatic
  @Suppress("UNCHECKED_CAST")
  fun B(value: Any?, persistent: Boolean, store: LinkedHashMap<String, Pair<Any, Boolean>>, key: String) {
    (store as MutableMap<String, Pair<Any?, Boolean>>)[key] = Pair(value, persistent)
  }
}
