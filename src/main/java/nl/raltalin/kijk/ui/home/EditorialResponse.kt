package nl.raltalin.kijk.ui.home

/**
 * Only placeholdersResponses is non-null; every other field may be absent.
 */
data class EditorialResponse (
    val config: Any?,
    val editorialTab: List<Any?>?,
    val placeholdersResponses: List<Any?>,
    val slug: String?
)
