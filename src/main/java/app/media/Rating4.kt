/*
 * Holds a rating with its typename and a nullable sub-rating list, plus its FIELDS table.
 */
package app.media

import com.bumptech.glide.c
import z.ResponseField

data class Rating4(val typename:String, val rating:String?, val subRatings:List<Any?>?){

    /**
     * Prints the label Rating, not Rating4.
     */
    override fun toString() = "Rating(__typename=$typename, rating=$rating, subRatings=$subRatings)"

    companion object{

    val FIELDS :Array<ResponseField> = arrayOf(
        c.t("__typename","__typename",false),
        c.t("rating","rating",true),
        c.r("subRatings","subRatings",true))

}}
