/*
 * Holds one program record of twenty-six values: mostly nullable text and numbers, an enum type, a
 * nested series, free-form metadata and several unparameterized lists. A companion table of
 * twenty-six field entries follows the constructor's parameter order one to one, and toString
 * prints the properties in that same order. Adding, removing or moving a property therefore means
 * editing all three together.
 */
package app.media

import app.type.PayloadFormat
import app.type.ProgramType2
import com.bumptech.glide.c

data class Program2(
    val typename: String,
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
    val series: Series2?,
    val metadata: Any?,
    val imageMedia: List<*>?,
    val media: List<*>?,
    val seriesTvSeasons: List<*>?,
    val sources: List<*>?,
    val tracks: List<*>?,
    val ratings: List<*>?
) {
    companion object {
        /**
         * Entries line up with the properties by position. The sixth, c.o() with no arguments,
         * sits where type does. The Double values added and duration use c.n, and the Int values
         * tvSeasonEpisodeNumber and seasonNumber use c.q, both without the third flag argument.
         * series passes null as its third argument, and metadata is paired with PayloadFormat.JSON
         * to match its Any? type.
         */
        val FIELDS = arrayOf(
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
            c.r("ratings", "ratings", true)
        )
    }

    /**
     * The printed prefix is Program1, not the class name, so searches in logs must use that
     * prefix. Null properties print as the text null, and metadata prints through its own
     * toString.
     */
    override fun toString(): String {
        val i = StringBuilder("Program1(__typename=")
        i.append(typename).append(", id=")
        i.append(id).append(", guid=")
        i.append(guid).append(", slug=")
        i.append(slug).append(", tvSeasonId=")
        i.append(tvSeasonId).append(", type=")
        i.append(type).append(", title=")
        i.append(title).append(", sortTitle=")
        i.append(sortTitle).append(", added=")
        i.append(added).append(", publicationDateTime=")
        i.append(publicationDateTime).append(", description=")
        i.append(description).append(", longDescription=")
        i.append(longDescription).append(", shortDescription=")
        i.append(shortDescription).append(", displayGenre=")
        i.append(displayGenre).append(", tvSeasonEpisodeNumber=")
        i.append(tvSeasonEpisodeNumber).append(", seasonNumber=")
        i.append(seasonNumber).append(", seriesId=")
        i.append(seriesId).append(", duration=")
        i.append(duration).append(", series=")
        i.append(series).append(", metadata=")
        i.append(metadata).append(", imageMedia=")
        i.append(imageMedia).append(", media=")
        i.append(media).append(", seriesTvSeasons=")
        i.append(seriesTvSeasons).append(", sources=")
        i.append(sources).append(", tracks=")
        i.append(tracks).append(", ratings=")
        i.append(ratings).append(")")
        return i.toString()
    }

}
