/*
 * Models a rating: a rating string, the scheme it belongs to, and an untyped list of sub-ratings,
 * each of which may be null.
 */
package app.media

import com.apollographql.apollo.api.ResponseField
import com.bumptech.glide.c

data class Rating(
    val __typename: String,
    val rating: String?,
    val subRatings: List<Any?>?,
    val scheme: String?,
) {
    companion object {
        @JvmField
        val fields: Array<ResponseField> = arrayOf(
            c.t("__typename", "__typename", false),
            c.t("rating", "rating", true),
            c.r("subRatings", "subRatings", true),
            c.t("scheme", "scheme", true),
        )
    }
}
