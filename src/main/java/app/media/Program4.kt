/*
 * Holds one program record: typename, identifiers, titles, episode numbering, Double timestamps, a
 * type value, free-form metadata, a nested series and several lists, together with a FIELDS table
 * of ResponseField entries, one per property. Only typename is non-null; every other property may
 * be null.
 */
package app.media

import com.bumptech.glide.c
import types.PayloadFormat
import types.ProgramType2
import z.ResponseField

data class Program4(val typename:String, val id:String?, val slug:String?, val guid:String?, val title:String?, val duration:Double?, val displayGenre:String?, val tvSeasonId:String?, val seasonNumber:Int?, val seriesEpisodeNumber:Int?, val tvSeasonEpisodeNumber:Int?, val epgDate:Double?, val type:ProgramType2?, val updated:Double?, val longDescription:String?, val seriesId:String?, val publicationDateTime:String?, val metadata:Any?, val imageMedia:List<Any?>?, val seriesTvSeasons:List<Any?>?, val series:Series4?, val media:List<Any?>?, val sources:List<Any?>?, val ratings:List<Any?>?){

    /**
     * Labels the output Program and the first property __typename rather than the class and
     * property names, so logs show those labels.
     */
    override fun toString() = "Program(__typename=$typename, id=$id, slug=$slug, guid=$guid, title=$title, duration=$duration, displayGenre=$displayGenre, tvSeasonId=$tvSeasonId, seasonNumber=$seasonNumber, seriesEpisodeNumber=$seriesEpisodeNumber, tvSeasonEpisodeNumber=$tvSeasonEpisodeNumber, epgDate=$epgDate, type=$type, updated=$updated, longDescription=$longDescription, seriesId=$seriesId, publicationDateTime=$publicationDateTime, metadata=$metadata, imageMedia=$imageMedia, seriesTvSeasons=$seriesTvSeasons, series=$series, media=$media, sources=$sources, ratings=$ratings)"

    companion object{

    /**
     * Holds 24 entries in constructor order. The factory follows the property type: t for strings,
     * n for the Double values, q for the Int values, m with JSON for metadata, r for lists and s
     * for series. The type slot is the only c.o() call and carries no names. The boolean is false
     * only for __typename, the one non-null property.
     */
    val FIELDS :Array<ResponseField> = arrayOf(
        c.t("__typename","__typename",false),
        c.t("id","id",true),
        c.t("slug","slug",true),
        c.t("guid","guid",true),
        c.t("title","title",true),
        c.n("duration","duration"),
        c.t("displayGenre","displayGenre",true),
        c.t("tvSeasonId","tvSeasonId",true),
        c.q("seasonNumber","seasonNumber"),
        c.q("seriesEpisodeNumber","seriesEpisodeNumber"),
        c.q("tvSeasonEpisodeNumber","tvSeasonEpisodeNumber"),
        c.n("epgDate","epgDate"),
        c.o(),
        c.n("updated","updated"),
        c.t("longDescription","longDescription",true),
        c.t("seriesId","seriesId",true),
        c.t("publicationDateTime","publicationDateTime",true),
        c.m("metadata","metadata",PayloadFormat.JSON),
        c.r("imageMedia","imageMedia",true),
        c.r("seriesTvSeasons","seriesTvSeasons",true),
        c.s("series","series",null),
        c.r("media","media",true),
        c.r("sources","sources",true),
        c.r("ratings","ratings",true))

}}
