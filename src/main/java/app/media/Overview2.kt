/*
 * Holds an overview's slug, raw config, editorial tabs and item list, with FIELDS describing how
 * each of these is read from the response.
 */
package app.media

import app.types.PayloadFormat
import com.apollographql.apollo.api.ResponseField

data class Overview2(
  val `__typename`: String,
  val slug: String?,
  val config: Any?,
  val editorialTabs: List<EditorialTab?>?,
  val items: List<Item?>?
) {
  override fun toString(): String =
    "Overview(__typename=$__typename, slug=$slug, config=$config, editorialTabs=$editorialTabs, items=$items)"

  companion object {
    /**
     * config is a custom scalar typed with PayloadFormat.JSON and is kept as Any?, so its
     * structure is not checked here.
     */
    val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("slug", "slug", null, true, null),
      ResponseField.forCustomType("config", "config", null, true, PayloadFormat.JSON, null),
      ResponseField.forList("editorialTabs", "editorialTabs", null, true, null),
      ResponseField.forList("items", "items", null, true, null)
    )
  }
}
