/*
 * Holds one highlighted section as ten values, all nullable except the type name, beside a
 * companion table of field entries kept in constructor order, so adding or moving a property means
 * editing the table and toString too.
 */
package app.media

import com.bumptech.glide.c

data class HighlightedSection(
    val typename: String,
    val slug: String?,
    val type: String?,
    val title: String?,
    val label: String?,
    val description: String?,
    val imageMedia: List<*>?,
    val buttonText: String?,
    val buttonLink: String?,
    val buttonTarget: String?
) {
    companion object {
        /**
         * Only the __typename entry passes false as its third argument, matching the one non-null
         * property; every other entry passes true.
         */
        val fields = arrayOf(
            c.t("__typename", "__typename", false),
            c.t("slug", "slug", true),
            c.t("type", "type", true),
            c.t("title", "title", true),
            c.t("label", "label", true),
            c.t("description", "description", true),
            c.r("imageMedia", "imageMedia", true),
            c.t("buttonText", "buttonText", true),
            c.t("buttonLink", "buttonLink", true),
            c.t("buttonTarget", "buttonTarget", true)
        )
    }

    /**
     * Output starts with AsHighlightedSection rather than the class name, and null properties
     * print as the text null.
     */
    override fun toString(): String {
        val i = StringBuilder("AsHighlightedSection(__typename=")
        i.append(typename).append(", slug=")
        i.append(slug).append(", type=")
        i.append(type).append(", title=")
        i.append(title).append(", label=")
        i.append(label).append(", description=")
        i.append(description).append(", imageMedia=")
        i.append(imageMedia).append(", buttonText=")
        i.append(buttonText).append(", buttonLink=")
        i.append(buttonLink).append(", buttonTarget=")
        i.append(buttonTarget).append(")")
        return i.toString()
    }

}
