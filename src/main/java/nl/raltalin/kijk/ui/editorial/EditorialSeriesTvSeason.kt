/*
 * Holds a nullable id and title as a plain value.
 */
package nl.raltalin.kijk.ui.editorial

data class EditorialSeriesTvSeason(
    val id: String?,
    val title: String?
)
