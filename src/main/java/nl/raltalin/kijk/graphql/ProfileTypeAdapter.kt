/*
 * Adapts a custom GraphQL scalar to a Kotlin Boolean: decode casts the raw value to Boolean, and
 * encode wraps the value as CustomTypeValue.GraphQLBoolean.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.CustomTypeValue
import java.text.ParseException

class ProfileTypeAdapter : CustomTypeAdapter<Boolean> {
  override fun decode(value: CustomTypeValue<*>): Boolean {
    try {
      return value.value as Boolean
    } catch (e: ParseException) {
      throw RuntimeException(e)
    }
  }

  override fun encode(value: Boolean): CustomTypeValue<*> =
      CustomTypeValue.GraphQLBoolean(value)
}
