/*
 * Declares the title, position and format type that every segment model exposes.
 */
package nl.raltalin.kijk.model

import nl.raltalin.kijk.ui.view.FilteredSegment

interface BaseSegmentData
{
    val title: String
    val position: Int
    val formatType: FilteredSegment.FormatSegmentType
}
