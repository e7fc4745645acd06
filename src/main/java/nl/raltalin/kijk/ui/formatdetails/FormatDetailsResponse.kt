/*
 * Bundles a format's details item, an overview of its episode and clip lists, editorial rows, an
 * optional profile and the available seasons into one value.
 */
package nl.raltalin.kijk.ui.formatdetails

import nl.raltalin.kijk.graphql.GetFormatDetailsQuery
import nl.raltalin.kijk.model.ProfileModel

data class FormatDetailsResponse(
    val formatDetails: GetFormatDetailsQuery.Item?,
    val formatOverview: OverviewResponse,
    val editorialRows: List<Any>,
    val profile: ProfileModel?,
    val availableSeasonList: List<Any>
) {
    data class OverviewResponse(
        val episodes: ArrayList<Any>,
        val clips: ArrayList<Any>
    )
}
