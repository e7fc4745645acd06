/*
 * Identifies one episode by guid and season id, with episode and season numbers as strings and an
 * optional format guid.
 */
package nl.raltalin.kijk.model

data class FormatEpisodeData(
    val episodeGuid: String,
    val episodeNumber : String,
    val seasonId: String,
    val seasonNumber : String,
    val formatGuid: String? = null
)
