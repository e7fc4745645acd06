/*
 * Data class for one episode's numbering, dates, rating, description, images, availability and
 * viewing progress, with a helper that formats the season and episode numbers through a string
 * resource. Nullable numbers are passed to the resource as they are.
 */
package nl.raltalin.kijk.model

import android.content.Context
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.CustomMediaType
import nl.raltalin.kijk.ui.editorial.EditorialImageMedium

data class Episode(
    val title: String?,
    val tvSeasonEpisodeNumber: Int?,
    val seriesEpisodeNumber: Int?,
    val seasonNumber: Int?,
    val epgDate: Any?,
    val publicationDateTime: String?,
    val rating: String?,
    val subRatings: List<String>?,
    val longDescription: String?,
    val guid: String?,
    val seriesGuid: String?,
    val formatData: FormatData,
    val imageMedia: ArrayList<EditorialImageMedium>?,
    val updated: Any?,
    val filterId: String?,
    val availabilityState: Boolean?,
    val availabilityData: String?,
    val expirationDate: Long?,
    val airedDateTime: String?,
    val type: CustomMediaType?,
    val duration: Double?,
    val progress: Double,
    val metadata: Map<String, Any?>,
    /** The editorial vote for this episode (0.0 when it has none). */
    val editorialRating: Double = 0.0
) {
    /**
     * Needs a live Context to reach resources; season number and tvSeasonEpisodeNumber fill the
     * resource's two format arguments in that order, while seriesEpisodeNumber is not used.
     */
    fun getSeasonEpisodeLabel(context: Context): String {
        return context.resources.getString(
            R.string.kijk_episodes_season_episode_label,
            seasonNumber,
            tvSeasonEpisodeNumber
        )
    }
}
