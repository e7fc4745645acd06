/*
 * Wraps the nullable overview result as a z.s_2, equal and hashed by overview alone. Its single
 * FIELDS entry asks for overview with the slug argument bound to the operation variable named
 * slug.
 */
package app.media

class Data(
    val overview: Overview?,
) : z.s_2 {
    override fun equals(other: Any?) =
        this === other
                || (other is Data
                && overview == other.overview)

    override fun hashCode(): Int {
        // A null overview hashes to 0, which matches equals treating two null overviews as equal.
        return overview?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "Data(overview=$overview)"
    }

    companion object {
        @JvmField
        val FIELDS: Array<z.ResponseField> = arrayOf(
            z.ResponseField(
                z.FieldType.OBJECT,
                "overview",
                "overview",
                mapOf(
                    "slug" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "slug"
                    )
                ),
                true,
                emptyList()
            )
        )
    }
}
