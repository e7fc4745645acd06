/*
 * Event carrying an index plus start and end values as doubles, all stored unchanged and read
 * directly from the public fields.
 */
package player.events;

import player.controller.ControllerListener;

public final class RangeEvent extends PlayerEvent {
    public final int index;
    public final double start;
    public final double end;

    public RangeEvent(ControllerListener context, int index, double start, double end)
    {
        super(context);

        this.index = index;
        this.start = start;
        this.end = end;
    }
}
