package nl.raltalin.kijk.ui.editorial

/**
 * Every field is nullable, so absent source values become null instead of failing construction.
 */
data class EditorialAsCollection(
    val slug: String?,
    val type: String?,
    val title: String?,
    val onEditorialTabs: Boolean?,
    val backgroundColor: String?,
    val heroImage: String?,
    val logoImage: String?,
    val programs: ArrayList<Nothing>?
)
