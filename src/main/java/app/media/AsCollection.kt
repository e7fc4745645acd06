/*
 * Holds one collection entry as a plain value: a type name that cannot be null, plus an optional
 * title, slug, type, tab flag, program list, hero and logo images and background colour. equals,
 * hashCode and toString all cover every property in constructor order, so two instances built from
 * the same values compare and hash alike.
 */
package app.media

import com.bumptech.glide.c

class AsCollection(
    val typename: String, val title: String?,
    val slug: String?,
    val type: String?, val onEditorialTabs: Boolean?,
    val programs: List<media.Program?>?,
    val heroImage: HeroImage?, val logoImage: LogoImage?,
    val backgroundColor: String?
) {

    /**
     * Stops at the first property that differs. programs uses List equality, so the length and
     * order of the list both count, and a null list differs from an empty one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AsCollection) return false

        if (typename != other.typename) return false
        if (title != other.title) return false
        if (slug != other.slug) return false
        if (type != other.type) return false
        if (onEditorialTabs != other.onEditorialTabs) return false
        if (programs != other.programs) return false
        if (heroImage != other.heroImage) return false
        if (logoImage != other.logoImage) return false
        if (backgroundColor != other.backgroundColor) return false

        return true
    }

    /**
     * Folds each property in with a factor of 31 and counts a null as 0. A Boolean adds 1231 for
     * true and 1237 for false, and Int overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result = typename.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (slug?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (onEditorialTabs?.hashCode() ?: 0)
        result = 31 * result + (programs?.hashCode() ?: 0)
        result = 31 * result + (heroImage?.hashCode() ?: 0)
        result = 31 * result + (logoImage?.hashCode() ?: 0)
        result = 31 * result + (backgroundColor?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints typename under the label __typename, as its FIELDS entry names it.
     */
    override fun toString(): String {
        return "AsCollection(__typename=$typename, title=$title, slug=$slug, type=$type, onEditorialTabs=$onEditorialTabs, programs=$programs, heroImage=$heroImage, logoImage=$logoImage, backgroundColor=$backgroundColor)"
    }

    companion object {
        /**
         * Holds one entry per property, in constructor order. __typename keeps the double
         * underscore that the Kotlin property drops.
         */
        val FIELDS = arrayOf(
            c.t("__typename", "__typename", false),
            c.t("title", "title", true),
            c.t("slug", "slug", true),
            c.t("type", "type", true),
            c.l("onEditorialTabs", "onEditorialTabs"),
            c.r("programs", "programs", true),
            c.s(
                "heroImage", "heroImage",
                null
            ),
            c.s(
                "logoImage", "logoImage",
                null
            ),
            c.t("backgroundColor", "backgroundColor", true)
        )
    }
}
