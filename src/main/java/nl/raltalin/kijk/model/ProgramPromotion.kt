/*
 * Data for promoting one episode of a series; the metadata is untyped, and the season and episode
 * numbers may be null.
 */
package nl.raltalin.kijk.model

data class ProgramPromotion(
    val seriesId: String,
    val seriesSlug : String,
    val formatTitle : String,
    val episodeGuid: String,
    val seriesGuid : String,
    val formatSeasonId: String,
    val metadata : Any?,
    val seasonNumber : Int?,
    val episodeNumber : Int?,
    val promotionTitle: String
)
