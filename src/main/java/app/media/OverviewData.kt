/*
 * Wraps the operation's single nullable overview result; FIELDS fetches overview with its slug and
 * client arguments bound to operation variables of the same names, and toString prints it as Data.
 */
package app.media

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.ResponseField

data class OverviewData(val overview: Overview2?) : graphql.OperationData {

    override fun toString(): String = "Data(overview=$overview)"

    companion object {
        val FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forObject(
                "overview",
                "overview",
                mapOf<String, Any>(
                    "slug" to mapOf("kind" to "Variable", "variableName" to "slug"),
                    "client" to mapOf("kind" to "Variable", "variableName" to "client")
                ),
                true,
                listOf<ResponseField.Condition>()
            )
        )
    }
}
