/*
 * Fetches editorial rows for a format slug through the view model's editorial manager, with the
 * device type set from the tablet resource flag. It returns null and sends no request when the
 * remote-config toggle is off or no slug is given.
 */
package nl.raltalin.kijk.ui.formatdetails

import device.DeviceType
import app.media.GetEditorialRowsQuery
import nl.raltalin.kijk.R
import nl.raltalin.kijk.manager.KijkRemoteConfigManager
import query.Input
import query.Response

private class EditorialQueryCoroutine(
    private val viewModel: FormatDetailsViewModel,
    private val slug: String?,
) {
    suspend fun run(): Response<GetEditorialRowsQuery.Data>? {
        // The toggle is checked before the slug, so a disabled toggle returns null even when a
        // slug is present.
        if (!KijkRemoteConfigManager.isModelEnabled(viewModel.remoteConfig.config.getValue("KIJK_EDITORIAL_ROWS_TOGGLE"))) return null

        val id = slug ?: return null

        return viewModel.editorialManager.queryPlayer(
            GetEditorialRowsQuery(
                id,
                // Second argument marks the input as defined.
                Input(
                    if (viewModel.resources.getBoolean(R.bool.isTablet)) DeviceType.TABLET else DeviceType.PHONE,
                    true
                )
            )
        )
    }
}

/**
 * Extension entry point that builds the coroutine for one call and runs it.
 */
internal suspend fun FormatDetailsViewModel.fetchEditorial(slug: String?) =
    EditorialQueryCoroutine(this, slug).run()
