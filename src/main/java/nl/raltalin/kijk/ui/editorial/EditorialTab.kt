package nl.raltalin.kijk.ui.editorial

/**
 * This is a tab model item for the editorial tabs.
 *
 * [title]  The title of the tab
 * [slug]   The editorial slug
 *
 */
data class EditorialTab(
    val slug: String?,
    val title: String?
)
