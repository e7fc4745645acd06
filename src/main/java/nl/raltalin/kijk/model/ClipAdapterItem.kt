package nl.raltalin.kijk.model

import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.ui.view.FilteredSegment

class ClipAdapterItem(
    val clip: Clip,
    val guid: String
) : BaseSegmentData {

    // Override functions
    override val position: Int
        get() = viewType
    override val formatType: FilteredSegment.FormatSegmentType
        get() = segmentType

    /** The shown title: the clip's own, else its guid. */
    override val title: String
        get() = displayTitle ?: guid

    val displayTitle = clip.title

    // Prefer the editorial landscape image, falling back to the first one
    val image =
        clip.imageMedia?.let {
            var image = it.firstOrNull()?.url
            var type = it.firstOrNull()?.type
            // The loop never breaks, so the last "editorial_landscape" entry wins. An empty list
            // gives ("", INVALID).
            for (item in it) {
                if (item.label == "editorial_landscape") {
                    image = item.url
                    type = item.type
                }
            }

            (image ?: "") to (type ?: CustomImageMediaType.INVALID)
        } ?: ("" to CustomImageMediaType.INVALID)

    val viewType = 101
    val segmentType = FilteredSegment.FormatSegmentType.CLIP
}
