/*
 * Holds an id, title and slug, all of them nullable.
 */
package nl.raltalin.kijk.ui.editorial

data class EditorialSeries(
    val id: String?,
    val title: String?,
    val slug: String?
)
