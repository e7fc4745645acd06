/*
 * Queries the details of one format, reading the format id from a shared reference when the query
 * is built.
 */
package nl.raltalin.kijk.ui.formatdetails

import kotlin.jvm.internal.Ref
import nl.raltalin.kijk.graphql.GetFormatDetailsQuery
import query.Input

private class FormatDetailsQueryCoroutine(
    private val viewModel: FormatDetailsViewModel,
    private val formatRef: Ref.ObjectRef<String?>,
) {
    /**
     * A null id is sent as an undefined Input, and a non-null id as a defined one.
     */
    suspend fun run() = viewModel.formatManager.query(
        GetFormatDetailsQuery(formatRef.element?.let { Input(it, true) } ?: Input(null, false))
    )
}
