/*
 * Models a source with one nullable file string. Its FIELDS are built by calling the ResponseField
 * constructor directly.
 */
package app.media

import com.apollographql.apollo.api.ResponseField

data class Source(
    val __typename: String,
    val file: String?,
) {
    /**
     * The fifth argument marks optionality: false for __typename, true for file.
     */
    companion object {
        // String fields without arguments or conditions
        @JvmField
        val FIELDS: Array<ResponseField> = arrayOf(
            ResponseField(ResponseField.Type.STRING, "__typename", "__typename", emptyMap(), false, emptyList()),
            ResponseField(ResponseField.Type.STRING, "file", "file", emptyMap(), true, emptyList()),
        )
    }
}
