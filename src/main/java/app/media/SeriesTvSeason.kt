/*
 * Models a season entry with just an id and a title, each nullable, alongside the required
 * __typename.
 */
package app.media

import com.apollographql.apollo.api.ResponseField
import com.bumptech.glide.c

data class SeriesTvSeason(
    val __typename: String,
    val id: String?,
    val title: String?,
) {
    companion object {
        @JvmField
        val FIELDS: Array<ResponseField> = arrayOf(
            c.t("__typename", "__typename", false),
            c.t("id", "id", true),
            c.t("title", "title", true),
        )
    }
}
