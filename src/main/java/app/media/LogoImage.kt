/*
 * Holds a logo image's data: a required __typename and a nullable url, with FIELDS in that order.
 */
package app.media

import com.apollographql.apollo.api.ResponseField

data class LogoImage(
  val `__typename`: String,
  val url: String?
) {
  companion object {
    val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("url", "url", null, true, null)
    )
  }
}
