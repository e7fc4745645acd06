/*
 * Carries one image medium from a response, with a FIELDS array that declares a required
 * __typename and four optional values.
 */
package app.media

import app.types.MediaType2
import com.apollographql.apollo.api.ResponseField

data class ImageMedium(
  val `__typename`: String,
  val url: String?,
  val title: String?,
  val label: String?,
  val type: MediaType2?
) {
  companion object {
    /**
     * The last entry is declared as an enum field, and its value is held as MediaType2?.
     */
    val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("url", "url", null, true, null),
      ResponseField.forString("title", "title", null, true, null),
      ResponseField.forString("label", "label", null, true, null),
      ResponseField.forEnum("type", "type", null, true, null)
    )
  }
}
