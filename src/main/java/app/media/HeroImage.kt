/*
 * Holds a hero image's type name and URL; FIELDS describes both response fields, and only
 * __typename is marked required.
 */
package app.media

import com.apollographql.apollo.api.ResponseField

data class HeroImage(
    val __typename: String,
    val url: String?
) {
    companion object {
        val FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forString("url", "url", null, true, null)
        )
    }
}
