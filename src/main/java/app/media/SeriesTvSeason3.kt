/*
 * Holds a season reference with non-null typename and nullable id and title, plus FIELDS.
 */
package app.media

import com.bumptech.glide.c
import z.ResponseField

data class SeriesTvSeason3(val typename:String, val id:String?, val title:String?){

    /**
     * Printed as SeriesTvSeason.
     */
    override fun toString() = "SeriesTvSeason(__typename=$typename, id=$id, title=$title)"

    companion object{

    val FIELDS :Array<ResponseField> = arrayOf(
        c.t("__typename","__typename",false),
        c.t("id","id",true),
        c.t("title","title",true))

}}
