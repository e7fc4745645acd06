/*
 * Holds one listed item with its slug, type and title, plus two optional nested values; FIELDS has
 * one entry per property in constructor order.
 */
package app.media

data class Item2(
	val __typename: String,
	val slug: String?,
	val type: String?,
	val title: String?,
	val asCollection: AsCollection?,
	val asHighlightedSection: AsHighlightedSection?
) {
	override fun toString(): String
			  = "Item(__typename=$__typename, slug=$slug, type=$type, title=$title, asCollection=$asCollection, asHighlightedSection=$asHighlightedSection)"

	companion object {
		/**
		 * Each string entry's boolean is false only for the non-null __typename and true for the
		 * nullable properties.
		 */
		val FIELDS: Array<z.ResponseField> = arrayOf(
			com.bumptech.glide.c.t("__typename", "__typename", false),
			com.bumptech.glide.c.t("slug", "slug", true),
			com.bumptech.glide.c.t("type", "type", true),
			com.bumptech.glide.c.t("title", "title", true),
			// fields that apply only to the named type
			com.bumptech.glide.c.p(com.bumptech.glide.c.z(z.A_2(listOf(*arrayOf("Collection"))))),
			com.bumptech.glide.c.p(com.bumptech.glide.c.z(z.A_2(listOf(*arrayOf("HighlightedSection")))))
		)
	}
}
