/*
 * Holds the smallest item shape: a type name that cannot be null and an optional title, slug and
 * type. equals, hashCode and toString work by value over those four.
 */
package app.media

import com.bumptech.glide.c

class AsPlaceholder(
    val typename: String, val title: String?,
    val slug: String?,
    val type: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AsPlaceholder) return false

        if (typename != other.typename) return false
        if (title != other.title) return false
        if (slug != other.slug) return false
        if (type != other.type) return false

        return true
    }

    /**
     * Example: when title, slug and type are all null, the result is typename.hashCode() times
     * 29791, which is 31 cubed.
     */
    override fun hashCode(): Int {
        var result = typename.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (slug?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AsPlaceholder(__typename=$typename, title=$title, slug=$slug, type=$type)"
    }

    companion object {
        /**
         * Holds the same four entries, in the same order as the constructor.
         */
        val FIELDS = arrayOf(
            c.t("__typename", "__typename", false),
            c.t("title", "title", true),
            c.t("slug", "slug", true),
            c.t("type", "type", true)
        )
    }
}
