/*
 * Fetches one page of a season's episodes for a format through the view model's API and returns
 * the GetFormatEpisodesQuery response as it is.
 */
package nl.raltalin.kijk.ui.formatdetails

import nl.raltalin.kijk.graphql.GetFormatEpisodesQuery

internal class FetchEpisodesResultQuery(
    private val viewModel: FormatDetailsViewModel,
    private val formatId: String,
    private val seasonId: String,
    private val page: Int,
    private val limit: Int
) {
    suspend fun run() = viewModel
        .getApi()
        .query(GetFormatEpisodesQuery(formatId, seasonId, limit, page))
}
