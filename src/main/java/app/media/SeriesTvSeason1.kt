/*
 * Holds a season's id and title as an immutable value, with FIELDS entries in constructor order.
 */
package app.media

data class SeriesTvSeason1(
	val __typename: String,
	val id: String?,
	val title: String?
) {
	/**
	 * The printed name keeps the 1 suffix.
	 */
	override fun toString(): String = "SeriesTvSeason1(__typename=$__typename, id=$id, title=$title)"

	companion object {
		val FIELDS: Array<z.ResponseField> = arrayOf(
			com.bumptech.glide.c.t("__typename", "__typename", false),
			com.bumptech.glide.c.t("id", "id", true),
			com.bumptech.glide.c.t("title", "title", true)
		)
	}
}
