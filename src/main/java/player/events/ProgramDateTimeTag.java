/*
 * Timed tag adding the program date and time to the inherited uri, start time and duration;
 * getType reports PROGRAM_DATE_TIME.
 */
package player.events;

import java.util.Date;

import player.controller.ControllerListener;

public final class ProgramDateTimeTag extends TimedTag {
    /**
     * Not compared by the inherited final equals, so only uri and timing decide equality.
     */
    public final Date date;

    public ProgramDateTimeTag(ControllerListener context, String uri, double startTime, double duration, Date date)
    {
        super(context, uri, startTime, duration);

        this.date = date;
    }

    @Override
    public final TagType getType()
    {
        return TagType.PROGRAM_DATE_TIME;
    }
}
