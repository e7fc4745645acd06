// Join: the obfuscated name under which the app passes Kotlin's empty map (s_2.a), as a GraphQL
// field's arguments and as empty tracking metadata.
package s4

object s_2 {
  @JvmField
  val a: Map<String, Any?> = emptyMap()
}
