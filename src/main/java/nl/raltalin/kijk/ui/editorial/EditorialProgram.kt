/*
 * One program in an editorial row, with its episode numbering, timing, description and nested
 * images, seasons, series, media, sources and ratings. Every field is nullable except metadata,
 * whose keys and values are untyped, and series, which must always be given.
 */
package nl.raltalin.kijk.ui.editorial

import types.ProgramType

data class EditorialProgram(
    val id: String?,
    val slug: String?,
    val guid: String?,
    val title: String?,
    val duration: Double?,
    val displayGenre: String?,
    val tvSeasonId: String?,
    val seasonNumber: Int?,
    val seriesEpisodeNumber: Int?,
    val tvSeasonEpisodeNumber: Int?,
    val epgDate: Double?,
    val type: ProgramType?,
    val updated: Double?,
    val longDescription: String?,
    val seriesId: String?,
    val publicationDateTime: String?,
    val metadata: Map<*, *>,
    val imageMedia: List<EditorialImageMedium>?,
    val seriesTvSeasons: List<EditorialSeriesTvSeason>?,
    val series: EditorialSeries,
    val media: List<EditorialMedium>?,
    val sources: List<String?>?,
    val ratings: List<EditorialRating>?
)
