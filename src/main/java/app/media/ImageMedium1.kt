/*
 * Holds an image medium's type name, URL and media type; FIELDS declares type as an enum field and
 * marks only __typename as required.
 */
package app.media

import app.type.MediaType2
import com.apollographql.apollo.api.ResponseField

data class ImageMedium1(
    val __typename: String,
    val url: String?,

    val type: MediaType2?
) {
    companion object {
        val FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forString("url", "url", null, true, null),
            ResponseField.forEnum("type", "type", null, true, null)
        )
    }
}
