/*
 * Holds one collection entry from a GraphQL response: its plain fields, optional hero and logo
 * images, and a list of programs, with FIELDS describing how each value is read.
 */
package app.media

import com.apollographql.apollo.api.ResponseField

data class AsCollection2(
  val `__typename`: String,
  val slug: String?,
  val type: String?,
  val title: String?,
  val onEditorialTabs: Boolean?,
  val backgroundColor: String?,
  val heroImage: HeroImage2?,
  val logoImage: LogoImage2?,
  val programs: List<Program2?>?
) {
  /**
   * Lists all nine properties in declaration order, under the label AsCollection rather than the
   * class name.
   */
  override fun toString(): String =
    "AsCollection(__typename=$__typename, slug=$slug, type=$type, title=$title, onEditorialTabs=$onEditorialTabs" +
      ", backgroundColor=$backgroundColor, heroImage=$heroImage, logoImage=$logoImage, programs=$programs)"

  companion object {
    /**
     * Entries follow the constructor order, and only __typename is marked non-optional, matching
     * the one non-null property.
     */
    val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("slug", "slug", null, true, null),
      ResponseField.forString("type", "type", null, true, null),
      ResponseField.forString("title", "title", null, true, null),
      ResponseField.forBoolean("onEditorialTabs", "onEditorialTabs", null, true, null),
      ResponseField.forString("backgroundColor", "backgroundColor", null, true, null),
      ResponseField.forObject("heroImage", "heroImage", null, true, null),
      ResponseField.forObject("logoImage", "logoImage", null, true, null),
      ResponseField.forList("programs", "programs", null, true, null)
    )
  }
}
