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
    val programs: List<EditorialProgram>?
) {
    /**
     * As the editorial row builder makes it from a home collection: the image fields by their URL
     * names. A collection has no description of its own, so description is not kept.
     */
    constructor(
        backgroundColor: String?,
        slug: String?,
        type: String?,
        title: String?,
        description: String?,
        logoImageUrl: String?,
        imageMediaUrl: String?,
        programs: List<EditorialProgram>?
    ) : this(
        slug = slug,
        type = type,
        title = title,
        onEditorialTabs = null,
        backgroundColor = backgroundColor,
        heroImage = imageMediaUrl,
        logoImage = logoImageUrl,
        programs = programs
    )
}
