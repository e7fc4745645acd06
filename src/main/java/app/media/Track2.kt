/*
 * Holds the same five properties and FIELDS table as Track1; the two differ only in their toString
 * label.
 */
package app.media

import com.bumptech.glide.c
import z.ResponseField

data class Track2(val typename:String, val file:String?, val kind:String?, val label:String?, val type:String?){

    /**
     * Printed as Track, without the 2.
     */
    override fun toString() = "Track(__typename=$typename, file=$file, kind=$kind, label=$label, type=$type)"

    companion object{

    val FIELDS :Array<ResponseField> = arrayOf(
        c.t("__typename","__typename",false),
        c.t("file","file",true),
        c.t("kind","kind",true),
        c.t("label","label",true),
        c.t("type","type",true))

}}
