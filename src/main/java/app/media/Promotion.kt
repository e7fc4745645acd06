/*
 * Models a promotion with its title, slug and description, a list of Image entries and an optional
 * linked Program. Only __typename is required.
 */
package app.media

import com.apollographql.apollo.api.ResponseField
import com.bumptech.glide.c

data class Promotion(
    val __typename: String,
    val title: String?,
    val slug: String?,
    val description: String?,
    val imageMedia: List<Image?>?,
    val program: Program?,
) {
    companion object {
        /**
         * FIELDS lists one entry per constructor property in the same order, ending with the
         * nested program.
         */
        @JvmField
        val FIELDS: Array<ResponseField> = arrayOf(
            c.t("__typename", "__typename", false),
            c.t("title", "title", true),
            c.t("slug", "slug", true),
            c.t("description", "description", true),
            c.r("imageMedia", "imageMedia", true),
            c.s("program", "program", null),
        )
    }
}
