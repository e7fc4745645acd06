/*
 * Holds an image's __typename, optional url and optional media type as an immutable value, with
 * FIELDS naming the __typename and url entries.
 */
package app.media

import graphql.ResponseField
import types.MediaType2

data class ImageMedium6(
    val typename: String,
    val url: String?,
    val type: MediaType2?
) {
    /**
     * Output is labeled ImageMedium, not ImageMedium6.
     */
    override fun toString(): String =
        "ImageMedium(__typename=" + typename + ", url=" + url + ", type=" + type + ")"

    companion object {
        @JvmField
        val FIELDS: Array<ResponseField> = arrayOf(
            com.bumptech.glide.c.t("__typename", "__typename", false),
            com.bumptech.glide.c.t("url", "url", true),
            com.bumptech.glide.c.o()
        )
    }
}
