/*
 * Event carrying the playback position and the total duration as doubles, both stored unchanged
 * from the constructor arguments.
 */
package player.events;

import player.controller.ControllerListener;

public final class TimeUpdateEvent extends PlayerEvent {
    public final double position;
    public final double duration;

    public TimeUpdateEvent(ControllerListener context, double position, double duration)
    {
        super(context);

        this.position = position;
        this.duration = duration;
    }
}
