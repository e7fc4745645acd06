/*
 * Models a track file with kind, label and type strings, all nullable except __typename, and lists
 * their response fields in constructor order.
 */
package app.media

import com.apollographql.apollo.api.ResponseField
import com.bumptech.glide.c

data class Track(
    val __typename: String,
    val file: String?,
    val kind: String?,
    val label: String?,
    val type: String?,
) {
    companion object {
        @JvmField
        val FIELDS: Array<ResponseField> = arrayOf(
            c.t("__typename", "__typename", false),
            c.t("file", "file", true),
            c.t("kind", "kind", true),
            c.t("label", "label", true),
            c.t("type", "type", true),
        )
    }
}
