/*
 * Holds a promotion collection item as a plain value: the shared type name, title, slug and type
 * plus an untyped promotions list. equals, hashCode and toString all work over the five
 * properties.
 */
package app.media

import com.bumptech.glide.c

class AsPromotionCollection(
    val typename: String,
    val title: String?,
    val slug: String?,
    val type: String?,
    val promotions: List<*>?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AsPromotionCollection) return false

        if (typename != other.typename) return false
        if (title != other.title) return false
        if (slug != other.slug) return false
        if (type != other.type) return false
        // A null promotions list and an empty one are not equal, and the order of elements
        // matters.
        if (promotions != other.promotions) return false

        return true
    }

    override fun hashCode(): Int {
        var result = typename.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (slug?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (promotions?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AsPromotionCollection(__typename=$typename, title=$title, slug=$slug, type=$type, promotions=$promotions)"
    }

    companion object {
        /**
         * The first four entries repeat the FIELDS of AsPlaceholder exactly, and promotions is
         * added last, as in the constructor.
         */
        val FIELDS = arrayOf(
            c.t("__typename", "__typename", false),
            c.t("title", "title", true),
            c.t("slug", "slug", true),
            c.t("type", "type", true),
            c.r("promotions", "promotions", true)
        )
    }
}
