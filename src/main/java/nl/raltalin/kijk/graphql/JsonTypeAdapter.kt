package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.CustomTypeValue
import org.json.JSONObject

class JsonTypeAdapter : CustomTypeAdapter<JSONObject> {
  /**
   * The raw value must be a HashMap. Any other type fails the cast with ClassCastException.
   */
  override fun decode(value: CustomTypeValue<*>): JSONObject = JSONObject(value.value as HashMap<Any?, Any?>)

  // The given object is not encoded; an empty map is sent instead.
  override fun encode(value: JSONObject): CustomTypeValue<*> =
      CustomTypeValue.fromRawValue(LinkedHashMap<String, Any>())
}
