/*
 * Holds one program record from a response: identifiers, titles and descriptions as strings,
 * timestamps and duration as Double, episode and season numbers as Int, a nested series, raw
 * metadata and several untyped lists. FIELDS pairs each of the 29 properties with one entry, in
 * the same order the constructor declares them. Only __typename is non-nullable; every other
 * property may be null.
 */
package media

import graphql.ResponseField
import types.PayloadFormat
import types.ProgramType2

/**
 * Every list property is typed List<Any?>?, so its elements carry no static type and readers must
 * cast them; metadata is likewise untyped as Any?.
 */
data class Program(
  public val __typename: String,
  public val id: String?,
  public val guid: String?,
  public val slug: String?,
  public val tvSeasonId: String?,
  public val type: ProgramType2?,
  public val updated: Double?,
  public val title: String?,
  public val sortTitle: String?,
  public val added: Double?,
  public val publicationDateTime: String?,
  public val description: String?,
  public val longDescription: String?,
  public val shortDescription: String?,
  public val displayGenre: String?,
  public val seriesEpisodeNumber: Int?,
  public val tvSeasonEpisodeNumber: Int?,
  public val epgDate: Double?,
  public val seasonNumber: Int?,
  public val seriesId: String?,
  public val duration: Double?,
  public val series: Series3?,
  public val metadata: Any?,
  public val imageMedia: List<Any?>?,
  public val media: List<Any?>?,
  public val seriesTvSeasons: List<Any?>?,
  public val sources: List<Any?>?,
  public val tracks: List<Any?>?,
  public val ratings: List<Any?>?,
) {

  public companion object {

    /**
     * Entries follow the constructor order exactly, and the builder letter tracks the property's
     * Kotlin type: n for each Double, q for each Int, t for each String and r for each List. The
     * type slot uses a no-argument o() entry, series is built with null as its third argument, and
     * metadata alone carries PayloadFormat.JSON. When a property is added or moved, keep its entry
     * at the matching position so the two lists stay one to one.
     */
    public val FIELDS: Array<ResponseField> = arrayOf(
        com.bumptech.glide.c.t("__typename", "__typename", false),
        com.bumptech.glide.c.t("id", "id", true),
        com.bumptech.glide.c.t("guid", "guid", true),
        com.bumptech.glide.c.t("slug", "slug", true),
        com.bumptech.glide.c.t("tvSeasonId", "tvSeasonId", true),
        com.bumptech.glide.c.o(),
        com.bumptech.glide.c.n("updated", "updated"),
        com.bumptech.glide.c.t("title", "title", true),
        com.bumptech.glide.c.t("sortTitle", "sortTitle", true),
        com.bumptech.glide.c.n("added", "added"),
        com.bumptech.glide.c.t("publicationDateTime", "publicationDateTime", true),
        com.bumptech.glide.c.t("description", "description", true),
        com.bumptech.glide.c.t("longDescription", "longDescription", true),
        com.bumptech.glide.c.t("shortDescription", "shortDescription", true),
        com.bumptech.glide.c.t("displayGenre", "displayGenre", true),
        com.bumptech.glide.c.q("seriesEpisodeNumber", "seriesEpisodeNumber"),
        com.bumptech.glide.c.q("tvSeasonEpisodeNumber", "tvSeasonEpisodeNumber"),
        com.bumptech.glide.c.n("epgDate", "epgDate"),
        com.bumptech.glide.c.q("seasonNumber", "seasonNumber"),
        com.bumptech.glide.c.t("seriesId", "seriesId", true),
        com.bumptech.glide.c.n("duration", "duration"),
        com.bumptech.glide.c.s("series", "series", null),
        com.bumptech.glide.c.m("metadata", "metadata", PayloadFormat.JSON),
        com.bumptech.glide.c.r("imageMedia", "imageMedia", true),
        com.bumptech.glide.c.r("media", "media", true),
        com.bumptech.glide.c.r("seriesTvSeasons", "seriesTvSeasons", true),
        com.bumptech.glide.c.r("sources", "sources", true),
        com.bumptech.glide.c.r("tracks", "tracks", true),
        com.bumptech.glide.c.r("ratings", "ratings", true),
        )
  }
}
