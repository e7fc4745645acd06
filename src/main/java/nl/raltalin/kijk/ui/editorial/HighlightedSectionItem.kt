/*
 * Holds one highlighted editorial section's nullable text, button and image fields as an editorial
 * overview item.
 */
package nl.raltalin.kijk.ui.editorial

/**
 * Passes sectionType and sectionTitle to EditorialOverviewItem, always with null as its third
 * argument.
 */
data class HighlightedSectionItem(
    val sectionSlug: String?,
    val sectionType: String?,
    val sectionTitle: String?,
    val sectionLabel: String?,
    val sectionDescription: String?,
    val sectionBtnText: String?,
    val sectionBtnLink: String?,
    val sectionBtnTarget: String?,
    val sectionImageMedia: List<EditorialImageMedium>?
) : EditorialOverviewItem(sectionType, sectionTitle, null)
