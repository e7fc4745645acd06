package nl.raltalin.kijk.ui.home

/**
 * Only placeholdersResponses is non-null; every other field may be absent.
 */
data class EditorialResponse (
    val config: Any?,
    val editorialTab: List<Any?>?,
    val placeholdersResponses: List<Placeholder>,
    val slug: String?
) {
    /** As the home view model builds it: the placeholders as items, the tabs as tab. */
    constructor(config: Any?, slug: String?, items: List<Placeholder>, tab: List<Any?>?) : this(config, tab, items, slug)

    /** As the editorial component's view model builds it: the placeholders as data. */
    constructor(data: List<Placeholder>, config: Any?, editorialTabs: List<Any?>?, slug: String?) : this(config, editorialTabs, data, slug)
}
