/*
 * Holds one image entry as an immutable value, with FIELDS naming its first three properties in
 * constructor order.
 */
package app.media

import app.types.MediaType2

data class ImageMedium5(
	val __typename: String,
	val url: String?,
	val label: String?,
	val type: MediaType2?
) {
	/**
	 * The printed name omits the 5 suffix.
	 */
	override fun toString(): String = "ImageMedium(__typename=$__typename, url=$url, label=$label, type=$type)"

	companion object {
		val FIELDS: Array<z.ResponseField> = arrayOf(
			com.bumptech.glide.c.t("__typename", "__typename", false),
			com.bumptech.glide.c.t("url", "url", true),
			com.bumptech.glide.c.t("label", "label", true),
			com.bumptech.glide.c.o()
		)
	}
}
