/*
 * Holds a series' identifiers and title as an immutable value; FIELDS has five entries in
 * constructor order.
 */
package app.media

data class Series3(
	val __typename: String,
	val id: String?,
	val guid: String?,
	val slug: String?,
	val title: String?
) {
	override fun toString(): String = "Series(__typename=$__typename, id=$id, guid=$guid, slug=$slug, title=$title)"

	companion object {
		/**
		 * Only __typename passes false; id, guid, slug and title, all nullable, pass true.
		 */
		val FIELDS: Array<z.ResponseField> = arrayOf(
			com.bumptech.glide.c.t("__typename", "__typename", false),
			com.bumptech.glide.c.t("id", "id", true),
			com.bumptech.glide.c.t("guid", "guid", true),
			com.bumptech.glide.c.t("slug", "slug", true),
			com.bumptech.glide.c.t("title", "title", true)
		)
	}
}
