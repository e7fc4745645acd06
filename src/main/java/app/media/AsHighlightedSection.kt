/*
 * Holds one highlighted section entry as a plain value: a type name that cannot be null, an
 * optional title, slug, type, label and description, an untyped image list and three button
 * strings. equals, hashCode and toString each walk all ten properties in constructor order, so
 * instances that are equal also hash alike.
 */
package app.media

import com.bumptech.glide.c

class AsHighlightedSection(
    val typename: String,
    val title: String?,
    val slug: String?,
    val type: String?,
    val label: String?,
    val description: String?,
    val imageMedia: List<*>?,
    val buttonText: String?,
    val buttonLink: String?,
    val buttonTarget: String?
) {
    /**
     * Stops at the first property that differs. imageMedia is a List<*>, so each element is
     * compared with its own equals, whatever its type.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AsHighlightedSection) return false

        if (typename != other.typename) return false
        if (title != other.title) return false
        if (slug != other.slug) return false
        if (type != other.type) return false
        if (label != other.label) return false
        if (description != other.description) return false
        if (imageMedia != other.imageMedia) return false
        if (buttonText != other.buttonText) return false
        if (buttonLink != other.buttonLink) return false
        if (buttonTarget != other.buttonTarget) return false

        return true
    }

    /**
     * Example: when every nullable property is null, the nine 31 steps add nothing, so the result
     * is typename.hashCode() times 31 to the ninth power, wrapping as an Int.
     */
    override fun hashCode(): Int {
        var result = typename.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (slug?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (label?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (imageMedia?.hashCode() ?: 0)
        result = 31 * result + (buttonText?.hashCode() ?: 0)
        result = 31 * result + (buttonLink?.hashCode() ?: 0)
        result = 31 * result + (buttonTarget?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AsHighlightedSection(__typename=$typename, title=$title, slug=$slug, type=$type, label=$label, description=$description, imageMedia=$imageMedia, buttonText=$buttonText, buttonLink=$buttonLink, buttonTarget=$buttonTarget)"
    }

    companion object {
        /**
         * Holds ten entries, one per property in constructor order. imageMedia is built with c.r
         * rather than c.t, like the other list properties in this package.
         */
        val FIELDS = arrayOf(
            c.t("__typename", "__typename", false),
            c.t("title", "title", true),
            c.t("slug", "slug", true),
            c.t("type", "type", true),
            c.t("label", "label", true),
            c.t("description", "description", true),
            c.r("imageMedia", "imageMedia", true),
            c.t("buttonText", "buttonText", true),
            c.t("buttonLink", "buttonLink", true),
            c.t("buttonTarget", "buttonTarget", true)
        )
    }
}
