/*
 * Editorial page data made of a tab list, overview items and a slug. Generated equals and copy
 * stay as they are, and hashCode uses the same three fields, so it still agrees with equals.
 */
package nl.raltalin.kijk.ui.editorial

data class EditorialOverview(
    val editorialTabs: List<EditorialTab?>?,
    val items: List<EditorialOverviewItem?>?,
    val slug: String?
) {
    // Hashing and printing start with the slug, unlike the constructor order
    override fun hashCode(): Int {
        // A null slug, tab list or item list adds 0.
        var result = slug?.hashCode() ?: 0
        result = result * 31 + (editorialTabs?.hashCode() ?: 0)
        result = result * 31 + (items?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "EditorialOverview(slug=" + slug + ", editorialTabs=" + editorialTabs + ", items=" + items + ")"
}
