package player.events;

import player.controller.ControllerListener;

public final class SeekRangeEvent extends PlayerEvent {
    /** The start of the seek range of the media */
    public final double from;
    /** The end of the seek range of the media */
    public final double to;

    /**
     * from and to are stored unchecked; an empty or inverted range passes through.
     */
    public SeekRangeEvent(ControllerListener context, double from, double to)
    {
        super(context);

        this.from = from;
        this.to = to;
    }
}
