/*
 * Holds a source's file string, matching Source1 field for field and in FIELDS.
 */
package app.media

data class Source2(
    val __typename: String,
    val file: String?
) {
    /**
     * The printed name is Source, not Source2.
     */
    override fun toString(): String = "Source(__typename=$__typename, file=$file)"

    companion object {
        val FIELDS: Array<z.ResponseField> = arrayOf(
            z.ResponseField(z.FieldType.STRING, "__typename", "__typename", emptyMap(), false, emptyList()),
            z.ResponseField(z.FieldType.STRING, "file", "file", emptyMap(), true, emptyList())
        )
    }
}
