/*
 * Queries a format overview page for the referenced format id through the format manager.
 */
package nl.raltalin.kijk.ui.formatdetails

import kotlin.jvm.internal.Ref
import nl.raltalin.kijk.graphql.GetFormatOverviewQuery

private class FormatOverviewQueryCoroutine(
    private val viewModel: FormatDetailsViewModel,
    private val formatRef: Ref.ObjectRef<String>,
    private val pages: Int,
    private val offset: Int,
) {
    /**
     * formatRef.element is read only when run is called, so a value stored there before the call
     * is the one sent.
     */
    suspend fun run() = viewModel.formatManager.query(
        GetFormatOverviewQuery(
            formatRef.element,
            pages,
            offset,
        )
    )
}
