/*
 * Data class for a continue-watching entry built from GraphQL program query types, with a derived
 * image pair. The image getter runs a fresh scan on every read rather than caching a result. An
 * empty or null image list yields an empty string paired with INVALID.
 */
package nl.raltalin.kijk.model

import nl.raltalin.kijk.graphql.GetProgramsQuery
import nl.raltalin.kijk.graphql.type.ImageMediaType
import nl.raltalin.kijk.graphql.type.ProgramType
import java.util.Date

data class ContinueWatchingModel(
    val imageMedia: List<GetProgramsQuery.ImageMedium?>?,
    val type: ProgramType?,
    val displayGenre: String?,
    val id: String?,
    val guid: String?,
    val slug: String?,
    val seriesId: String?,
    val title: String?,
    val seriesTitle: String,
    val progress: Double,
    val metadata: Map<String, Any?>,
    val seasonId: String,
    val seasonNumber: Int?,
    val episodeNumber: Int?,
    val duration: Double?,
    val updated: Date?,
    val expirationDate: Long?,
) {
    // Prefer the editorial landscape image, falling back to the first one
    val image: Pair<String, ImageMediaType>
        get() =
            imageMedia?.let {
                // Seed with the first entry; a null first element gives a null url and type, which
                // fall back to the defaults below.
                var image = it.firstOrNull()?.url
                var type = it.firstOrNull()?.type
                for (item in it) {
                    // Null elements are skipped, and the last match wins: for [A, landscape B,
                    // landscape C] the result is C. A match overwrites both values even when its
                    // url is null, which then yields an empty string.
                    if (item != null && item.label == "editorial_landscape") {
                        image = item.url
                        type = item.type
                    }
                }
                (image ?: "") to (type ?: ImageMediaType.INVALID)
            } ?: ("" to ImageMediaType.INVALID)
}
