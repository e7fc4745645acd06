/*
 * Represents one entry in an item list: shared title, slug and type strings, plus four optional
 * typed views, each tied to a concrete type named by __typename.
 */
package app.media

import com.apollographql.apollo.api.ResponseField

data class Item(
  val `__typename`: String,
  val title: String?,
  val slug: String?,
  val type: String?,
  val asCollection: AsCollection?,
  val asPromotionCollection: AsPromotionCollection?,
  val asPlaceholder: AsPlaceholder?,
  val asHighlightedSection: AsHighlightedSection?
) {
  companion object {
    /**
     * The last four entries all use the __typename response name and differ only in their type
     * condition, which names Collection, PromotionCollection, Placeholder and HighlightedSection
     * in the same order as the four as* properties.
     */
    val FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("title", "title", null, true, null),
      ResponseField.forString("slug", "slug", null, true, null),
      ResponseField.forString("type", "type", null, true, null),
      ResponseField.forFragment("__typename", "__typename", listOf(
			ResponseField.Condition.typeCondition(arrayOf("Collection")))),
      ResponseField.forFragment("__typename", "__typename", listOf(
			ResponseField.Condition.typeCondition(arrayOf("PromotionCollection")))),
      ResponseField.forFragment("__typename", "__typename", listOf(
			ResponseField.Condition.typeCondition(arrayOf("Placeholder")))),
      ResponseField.forFragment("__typename", "__typename", listOf(
			ResponseField.Condition.typeCondition(arrayOf("HighlightedSection"))))
    )
  }
}
