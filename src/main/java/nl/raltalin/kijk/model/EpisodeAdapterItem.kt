/*
 * Wraps an Episode as a segment item and computes its season label, availability text and image
 * once in init. The Context is held only weakly, so a cleared reference leaves the label and
 * availability text empty. The title falls back to the season label when the episode has no title
 * of its own.
 */
package nl.raltalin.kijk.model

import android.content.Context
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.common.formatBroadcastDate
import nl.raltalin.kijk.common.formatTimestamp
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.ui.view.FilteredSegment
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import java.lang.ref.WeakReference

class EpisodeAdapterItem(
    val episode: Episode,
    reference: WeakReference<Context>,
    val cloudinary: CloudinaryManager,
    kijkRemoteConfigHandler: KijkRemoteConfigHandler,
    val guid: String
) : BaseSegmentData {

    // Override functions
    override val position: Int
        get() = viewType
    override val formatType: FilteredSegment.FormatSegmentType
        get() = segmentType

    /** The shown title: the episode's own, else its season and episode label. */
    override val title: String
        get() = displayTitle ?: seasonEpisodeLabel

    val seriesGuid = episode.seriesGuid
    /**
     * Shares view type 101 with the clip item and is returned as position.
     */
    val viewType = 101
    val segmentType = FilteredSegment.FormatSegmentType.EPISODE
    val displayTitle = episode.title

    val seasonEpisodeLabel: String
    val availabilityText: String
    val image: Pair<String, CustomImageMediaType>

    init {

        // Read once for the label; a cleared reference makes the label empty, and title then
        // returns that empty string for untitled episodes.
        val context = reference.get()
        seasonEpisodeLabel =
            if (context != null) {
                context.resources.getString(
                    R.string.kijk_episodes_season_episode_label,
                    episode.seasonNumber,
                    episode.tvSeasonEpisodeNumber
                )
            } else {
                ""
            }

        // Precedence is a non-empty epgDate, then non-empty availabilityData, then empty; orEmpty
        // turns the null from a cleared reference into an empty string.
        availabilityText = when {
            // epgDate is Any?, so it is tested through its string form; an empty string value
            // falls through to availabilityData.
            episode.epgDate != null && "${episode.epgDate}".isNotEmpty() -> {
                // epgDate goes through formatTimestamp first, whereas availabilityData is passed
                // to formatBroadcastDate directly.
                reference.get()?.formatBroadcastDate(formatTimestamp(episode.epgDate), false)
            }

            episode.availabilityData?.isNotEmpty() == true -> {
                reference.get()?.formatBroadcastDate(episode.availabilityData, false)
            }

            else -> {
                ""
            }
        }.orEmpty()

        // Prefer the editorial landscape image, falling back to the first one
        image = episode.imageMedia?.let {
            var image = it.firstOrNull()?.url
            var type = it.firstOrNull()?.type
            for (item in it) {
                // The last editorial_landscape entry overrides the first entry, and a missing url
                // or type becomes an empty string or INVALID.
                if (item.label == "editorial_landscape") {
                    image = item.url
                    type = item.type
                }
            }

            (image ?: "") to (type ?: CustomImageMediaType.INVALID)
        } ?: ("" to CustomImageMediaType.INVALID)
    }
}
