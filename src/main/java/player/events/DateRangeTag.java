/*
 * Timed tag adding a date-range attribute map and a start date to the inherited uri, start time
 * and duration; getType reports DATE_RANGE.
 */
package player.events;

import java.util.Date;
import java.util.HashMap;

import player.controller.ControllerListener;

public final class DateRangeTag extends TimedTag {
    public DateRangeTag(ControllerListener context, HashMap attributes, String uri, double startTime, double duration, String unusedMarker, Date startDate, double endTime)
    {
        super(context, uri, startTime, duration);

        this.attributes = attributes;
        this.startDate = startDate;
    }

    /**
     * Not part of equality: TimedTag.equals is final and compares only uri, start time and
     * duration, so tags differing only here are equal.
     */
    public final HashMap attributes;
    public final Date startDate;

    @Override
    public final TagType getType()
    {
        return TagType.DATE_RANGE;
    }
}
