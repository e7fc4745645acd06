/*
 * Holds a track with a non-null typename and nullable file, kind, label and type, plus the FIELDS
 * table for them.
 */
package app.media

import com.bumptech.glide.c
import z.ResponseField

data class Track1(val typename:String, val file:String?, val kind:String?, val label:String?, val type:String?){

    /**
     * Unlike Track2, prints its own class name.
     */
    override fun toString() = "Track1(__typename=$typename, file=$file, kind=$kind, label=$label, type=$type)"

    companion object{

    val FIELDS :Array<ResponseField> = arrayOf(
        c.t("__typename","__typename",false),
        c.t("file","file",true),
        c.t("kind","kind",true),
        c.t("label","label",true),
        c.t("type","type",true))

}}
