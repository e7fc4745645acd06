// Join: the obfuscated name under which the app passes Kotlin's empty list (r_2.a), as a GraphQL
// field's conditions.
package s4

import com.apollographql.apollo.api.ResponseField

object r_2 {
  @JvmField
  val a: List<ResponseField.Condition> = emptyList()
}
