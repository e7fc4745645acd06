/*
 * Holds an image's __typename plus optional url, label and media type as an immutable value; the
 * fields array names __typename, url and label in that order.
 */
package app.media

import graphql.ResponseField
import types.MediaType2

data class ImageMediumWithLabel(
    val typename: String,
    val url: String?,
    val label: String?,
    val type: MediaType2?
) {
    /**
     * Output is labeled ImageMedium1, not with the class name.
     */
    override fun toString(): String =
        "ImageMedium1(__typename=" + typename + ", url=" + url + ", label=" + label + ", type=" + type + ")"

    companion object {
        @JvmField
        val fields: Array<ResponseField> = arrayOf(
            com.bumptech.glide.c.t("__typename", "__typename", false),
            com.bumptech.glide.c.t("url", "url", true),
            com.bumptech.glide.c.t("label", "label", true),
            com.bumptech.glide.c.o()
        )
    }
}
