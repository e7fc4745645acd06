/*
 * Posts one GetProfileQuery through the view model's profile manager and returns that call's
 * result.
 */
package nl.raltalin.kijk.ui.formatdetails

import nl.raltalin.kijk.graphql.GetProfileQuery

private class ProfileQueryCoroutine(
    private val viewModel: FormatDetailsViewModel
) {
    suspend fun run() = viewModel.profileManager.queryPost(
        GetProfileQuery()
    )
}
