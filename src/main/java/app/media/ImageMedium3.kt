/*
 * Holds an image medium with URL, label and media type; FIELDS declares type as an enum and marks
 * every field but __typename optional, so only __typename must be present.
 */
package app.media

import app.type.MediaType2
import com.apollographql.apollo.api.ResponseField

data class ImageMedium3(
    val __typename: String,
    val url: String?,
    val label: String?,

    val type: MediaType2?
) {
    companion object {
        val FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forString("url", "url", null, true, null),
            ResponseField.forString("label", "label", null, true, null),
            ResponseField.forEnum("type", "type", null, true, null)
        )
    }
}
