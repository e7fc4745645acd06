package nl.raltalin.kijk.model;

import nl.raltalin.kijk.ui.view.FilteredSegment;

/**
 * Segment contract; position is a plain int with no range enforced here.
 */
public interface BaseSegmentData
{
    String getTitle();
    int getPosition();
    FilteredSegment.FormatSegmentType getFormatType();
}
