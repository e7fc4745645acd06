/*
 * Holds the title, slug, type and promotions list of a promotion collection, with value equality
 * over all five properties. Its FIELDS table is read by ResponseMapper3 kind 2 by index, in the
 * same order as the constructor arguments.
 */
package app.media

class AsPromotionCollection2(
    val typename: String,
    val title: String?,
    val slug: String?,
    val type: String?,
    val promotions: List<*>?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AsPromotionCollection2) return false
        if (typename != other.typename) return false
        if (title != other.title) return false
        if (slug != other.slug) return false
        if (type != other.type) return false
        if (promotions != other.promotions) return false
        return true
    }

    override fun hashCode(): Int {
        // Folds each property with a multiplier of 31, and a null property counts as 0. For
        // example, when every nullable property is null the result is typename.hashCode() times
        // 923521 (31 to the fourth), wrapping on Int overflow.
        var result = typename.hashCode()
        result = result * 31 + (title?.hashCode() ?: 0)
        result = result * 31 + (slug?.hashCode() ?: 0)
        result = result * 31 + (type?.hashCode() ?: 0)
        result = result * 31 + (promotions?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "AsPromotionCollection(__typename=$typename, title=$title, slug=$slug, type=$type, promotions=$promotions)"

    companion object {
        @JvmField
        val FIELDS: Array<z.ResponseField> = arrayOf(
            com.bumptech.glide.c.t("__typename", "__typename", false),
            com.bumptech.glide.c.t("title", "title", true),
            com.bumptech.glide.c.t("slug", "slug", true),
            com.bumptech.glide.c.t("type", "type", true),
            com.bumptech.glide.c.r("promotions", "promotions", true)
        )
    }
}
