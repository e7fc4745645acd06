/*
 * Holds an overview's slug and two untyped lists as an immutable value, with FIELDS entries in
 * constructor order.
 */
package app.media

data class Overview3(
	val __typename: String,
	val slug: String?,
	val editorialTabs: List<Any?>?,
	val items: List<Any?>?
) {
	override fun toString(): String =
		"Overview(__typename=$__typename, slug=$slug, editorialTabs=$editorialTabs, items=$items)"

	companion object {
		val FIELDS: Array<z.ResponseField> = arrayOf(
			com.bumptech.glide.c.t("__typename", "__typename", false),
			com.bumptech.glide.c.t("slug", "slug", true),
			com.bumptech.glide.c.r("editorialTabs", "editorialTabs", true),
			com.bumptech.glide.c.r("items", "items", true)
		)
	}
}
