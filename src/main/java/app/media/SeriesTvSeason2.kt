/*
 * Holds a season's id and title, shaped like SeriesTvSeason1 with identical FIELDS entries.
 */
package app.media

data class SeriesTvSeason2(
	val __typename: String,
	val id: String?,
	val title: String?
) {
	/**
	 * Unlike SeriesTvSeason1, the printed name drops the suffix.
	 */
	override fun toString(): String = "SeriesTvSeason(__typename=$__typename, id=$id, title=$title)"

	companion object {
		val FIELDS: Array<z.ResponseField> = arrayOf(
			com.bumptech.glide.c.t("__typename", "__typename", false),
			com.bumptech.glide.c.t("id", "id", true),
			com.bumptech.glide.c.t("title", "title", true)
		)
	}
}
