// Join: the obfuscated name under which app/tracking/TrackingRegistry calls Kotlin's mapOf(vararg pairs).
package s4

object MapUtils {
  @JvmStatic
  fun <K, V> W(pairs: Array<out Pair<K, V>>): Map<K, V> = mapOf(*pairs)
}
