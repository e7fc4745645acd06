package player.events;

import player.controller.ControllerListener;

public final class TimeRangeEvent extends PlayerEvent {
    /** Beginning of the range */
    public final double start;
    /** End of the range */
    public final double end;

    /**
     * start and end are stored unchecked; end may be less than start.
     */
    public TimeRangeEvent(ControllerListener context, double start, double end)
    {
        super(context);

        this.start = start;
        this.end = end;
    }
}
