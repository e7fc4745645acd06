/*
 * Models a program record with titles, descriptions, dates and durations, season and episode
 * numbers, a nested Series, a Medium1 list and several untyped lists. FIELDS gives one response
 * entry per property, in the constructor's order.
 */
package app.media

import com.apollographql.apollo.api.ResponseField
import com.bumptech.glide.c
import types.PayloadFormat
import types.ProgramType2

/**
 * Only __typename is non-null. The metadata property and the untyped lists hold Any? values with
 * no concrete element type.
 */
data class Program(
    val __typename: String,
    val id: String?,
    val guid: String?,
    val slug: String?,
    val tvSeasonId: String?,
    val type: ProgramType2?,
    val title: String?,
    val sortTitle: String?,
    val added: Double?,
    val publicationDateTime: String?,
    val description: String?,
    val longDescription: String?,
    val shortDescription: String?,
    val displayGenre: String?,
    val tvSeasonEpisodeNumber: Int?,
    val seasonNumber: Int?,
    val seriesId: String?,
    val duration: Double?,
    val series: Series?,
    val metadata: Any?,
    val imageMedia: List<Any?>?,
    val media: List<Medium1?>?,
    val seriesTvSeasons: List<Any?>?,
    val sources: List<Any?>?,
    val tracks: List<Any?>?,
    val ratings: List<Any?>?,
    val airDate: Double?,
) {
    /**
     * The sixth entry, for type, comes from c.o() with no names. Double properties use c.n, Int
     * properties use c.q, and metadata is declared with PayloadFormat.JSON.
     */
    companion object {
        @JvmField
        val FIELDS: Array<ResponseField> = arrayOf(
            c.t("__typename", "__typename", false),
            c.t("id", "id", true),
            c.t("guid", "guid", true),
            c.t("slug", "slug", true),
            c.t("tvSeasonId", "tvSeasonId", true),
            c.o(),
            c.t("title", "title", true),
            c.t("sortTitle", "sortTitle", true),
            c.n("added", "added"),
            c.t("publicationDateTime", "publicationDateTime", true),
            c.t("description", "description", true),
            c.t("longDescription", "longDescription", true),
            c.t("shortDescription", "shortDescription", true),
            c.t("displayGenre", "displayGenre", true),
            c.q("tvSeasonEpisodeNumber", "tvSeasonEpisodeNumber"),
            c.q("seasonNumber", "seasonNumber"),
            c.t("seriesId", "seriesId", true),
            c.n("duration", "duration"),
            c.s("series", "series", null),
            c.m("metadata", "metadata", PayloadFormat.JSON),
            c.r("imageMedia", "imageMedia", true),
            c.r("media", "media", true),
            c.r("seriesTvSeasons", "seriesTvSeasons", true),
            c.r("sources", "sources", true),
            c.r("tracks", "tracks", true),
            c.r("ratings", "ratings", true),
            c.n("airDate", "airDate"),
        )
    }
}
