// Join: the obfuscated name under which model/SearchClip calls Kotlin's firstOrNull on its image list.
package s4

object j_2 {
  @JvmStatic
  fun <T> Z(list: List<T>): T? = list.firstOrNull()
}
