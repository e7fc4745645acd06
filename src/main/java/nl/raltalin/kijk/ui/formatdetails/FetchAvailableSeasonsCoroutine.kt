/*
 * Queries the available seasons of one format through the view model's format manager. The format
 * id and the fixed values 1 and 0 are each wrapped with asInput before they are sent.
 */
package nl.raltalin.kijk.ui.formatdetails

import inputs.asInput
import nl.raltalin.kijk.graphql.GetAvailableSeasonQuery

private class FetchAvailableSeasonsCoroutine(
    private val viewModel: FormatDetailsViewModel,
    private val formatId: String,
) {
    suspend fun run() =
        viewModel.formatManager.query(
            GetAvailableSeasonQuery(
                formatId.asInput(),
                1.asInput(),
                0.asInput()
            )
        )
}
