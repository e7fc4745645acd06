/*
 * Fixed segment entry whose position, format type and title are all read from constant fields, so
 * every instance reports the same banner values.
 */
package nl.raltalin.kijk.model

import nl.raltalin.kijk.ui.view.FilteredSegment

class BannerModel : BaseSegmentData {

    // Override functions
    override val position: Int
        get() = viewType
    override val formatType: FilteredSegment.FormatSegmentType
        get() = segmentType

    override val title: String
        get() = displayTitle

    val guid = "banner_guid"
    val displayTitle = "Banner"
    /**
     * Returned as position; 102 sets it apart from the 101 used by the clip and episode items.
     */
    val viewType = 102

    val segmentType = FilteredSegment.FormatSegmentType.BANNER
}
