/*
 * Models a series reference by id, guid, slug and title, and is the type of Program.series. Only
 * __typename is required, and the response entries follow the constructor order.
 */
package app.media

import com.apollographql.apollo.api.ResponseField
import com.bumptech.glide.c

data class Series(
    val __typename: String,
    val id: String?,
    val guid: String?,
    val slug: String?,
    val title: String?,
) {
    companion object {
        @JvmField
        val FIELDS: Array<ResponseField> = arrayOf(
            c.t("__typename", "__typename", false),
            c.t("id", "id", true),
            c.t("guid", "guid", true),
            c.t("slug", "slug", true),
            c.t("title", "title", true),
        )
    }
}
