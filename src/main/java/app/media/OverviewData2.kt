/*
 * Wraps the single nullable overview result and declares, in its companion, the one field entry
 * that requests it.
 */
package app.media

import z.ResponseField
import z.s_2
import z.FieldType

data class OverviewData2(val overview: Overview3?) : s_2 {
    override fun toString(): String {
        return "Data(overview=$overview)"
    }

    companion object {
        /**
         * The overview field takes its slug and client arguments from query variables of the same
         * names.
         */
        val fields: Array<ResponseField> = arrayOf(
            ResponseField(
                FieldType.OBJECT,
                "overview",
                "overview",
                mapOf(
                    "slug" to mapOf("kind" to "Variable", "variableName" to "slug"),
                    "client" to mapOf("kind" to "Variable", "variableName" to "client")
                ),
                true,
                emptyList()
            )
        )
    }
}
