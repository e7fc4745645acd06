/*
 * Event carrying the current item's duration as a double, also readable through a getter.
 */
package player.events;

import player.controller.ControllerListener;

public final class DurationEvent extends PlayerEvent {
    /** The duration of the item */
    public final double duration;

    public DurationEvent(ControllerListener context, double duration)
    {
        super(context);

        this.duration = duration;
    }

    /**
     * Returns the same value as the public field.
     */
    public final double getDuration() { return duration; }
}
