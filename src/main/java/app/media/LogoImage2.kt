/*
 * Holds a logo's url as an immutable value; FIELDS gives both properties STRING entries, flagging
 * true only the nullable url.
 */
package app.media

data class LogoImage2(
	val __typename: String,
	val url: String?
) {
	override fun toString(): String = "LogoImage(__typename=$__typename, url=$url)"

	companion object {
		val FIELDS: Array<z.ResponseField> = arrayOf(
			z.ResponseField(z.FieldType.STRING, "__typename", "__typename", emptyMap(), false, emptyList()),
			z.ResponseField(z.FieldType.STRING, "url", "url", emptyMap(), true, emptyList())
		)
	}
}
