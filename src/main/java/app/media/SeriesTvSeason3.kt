package app.media

import com.bumptech.glide.c
import z.B_2

data class SeriesTvSeason3(val typename:String, val id:String?, val title:String?){

    override fun toString() = "SeriesTvSeason(__typename=$typename, id=$id, title=$title)"

    companion object{

    /**
     * Only __typename is marked false, matching the one non-null property.
     */
    val FIELDS :Array<B_2> = arrayOf(
        c.t("__typename","__typename",false),
        c.t("id","id",true),
        c.t("title","title",true))

}}
