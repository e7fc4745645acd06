/*
 * Holds a series reference: non-null typename, nullable id, title and slug, with its FIELDS table.
 */
package app.media

import com.bumptech.glide.c
import z.ResponseField

data class Series4(val typename:String, val id:String?, val title:String?, val slug:String?){

    override fun toString() = "Series(__typename=$typename, id=$id, title=$title, slug=$slug)"

    companion object{

    /**
     * Entries follow constructor order.
     */
    val FIELDS :Array<ResponseField> = arrayOf(
        c.t("__typename","__typename",false),
        c.t("id","id",true),
        c.t("title","title",true),
        c.t("slug","slug",true))

}}
