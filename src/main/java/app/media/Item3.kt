/*
 * Holds a listed item's __typename, optional title, slug and type, and optional
 * PromotionCollection data; the fields array lists the four string entries, then an entry built
 * from a type condition on PromotionCollection.
 */
package app.media

import collections.CollectionUtils
import graphql.ResponseField
import graphql.TypeCondition

data class Item3(
    val typename: String,
    val title: String?,
    val slug: String?,
    val type: String?,
    val promotionCollection: AsPromotionCollection2?
) {
    /**
     * Output uses the label Item and prints promotionCollection under the name
     * asPromotionCollection.
     */
    override fun toString(): String =
        "Item(__typename=" + typename + ", title=" + title + ", slug=" + slug + ", type=" + type +
            ", asPromotionCollection=" + promotionCollection + ")"

    companion object {
        /**
         * Entry order is __typename first, then title, slug and type, with the conditional entry
         * last.
         */
        @JvmField
        val fields: Array<ResponseField> = arrayOf(
            com.bumptech.glide.c.t("__typename", "__typename", false),
            com.bumptech.glide.c.t("title", "title", true),
            com.bumptech.glide.c.t("slug", "slug", true),
            com.bumptech.glide.c.t("type", "type", true),
            // Fragment only applied when the item is a PromotionCollection
            com.bumptech.glide.c.p(
                com.bumptech.glide.c.z(
                    TypeCondition(
                        CollectionUtils.listOf(*arrayOf("PromotionCollection"))
                    )
                )
            )
        )
    }
}
