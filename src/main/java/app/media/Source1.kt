/*
 * Holds a source's file string; FIELDS gives both properties STRING entries, flagging true only
 * the nullable file.
 */
package app.media

data class Source1(
	val __typename: String,
	val file: String?
) {
	override fun toString(): String = "Source1(__typename=$__typename, file=$file)"

	companion object {
		val FIELDS: Array<z.ResponseField> = arrayOf(
			z.ResponseField(z.FieldType.STRING, "__typename", "__typename", emptyMap(), false, emptyList()),
			z.ResponseField(z.FieldType.STRING, "file", "file", emptyMap(), true, emptyList())
		)
	}
}
