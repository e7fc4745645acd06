/*
 * Event carrying the volume as an int level, stored as given.
 */
package player.events;

import player.controller.ControllerListener;

public final class VolumeEvent extends PlayerEvent {
    public final int level;

    public VolumeEvent(ControllerListener context, int level)
    {
        super(context);

        this.level = level;
    }
}
