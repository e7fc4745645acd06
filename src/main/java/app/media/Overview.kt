/*
 * Models an overview result: a required __typename, an optional slug and an optional list of Item
 * entries that may themselves be null.
 */
package app.media

import com.apollographql.apollo.api.ResponseField
import com.bumptech.glide.c

/**
 * Only __typename is non-null; slug and items are nullable.
 */
data class Overview(
    val __typename: String,
    val slug: String?,
    val items: List<Item?>?,
) {
    companion object {
        @JvmField
        val FIELDS: Array<ResponseField> = arrayOf(
            c.t("__typename", "__typename", false),
            c.t("slug", "slug", true),
            c.r("items", "items", true),
        )
    }
}
