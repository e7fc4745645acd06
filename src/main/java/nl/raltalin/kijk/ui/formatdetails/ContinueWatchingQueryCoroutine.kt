/*
 * Posts one GetVideoProgressQuery through the view model's profile manager and returns whatever
 * that call returns.
 */
package nl.raltalin.kijk.ui.formatdetails

import nl.raltalin.kijk.graphql.GetVideoProgressQuery

private class ContinueWatchingQueryCoroutine(
    private val viewModel: FormatDetailsViewModel
) {
    suspend fun run() = viewModel.profileManager.queryPost(
        GetVideoProgressQuery()
    )
}
