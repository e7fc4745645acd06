/*
 * Event reporting whether captions are switched on, carried as one boolean.
 */
package player.events;

import player.controller.ControllerListener;

public final class CaptionsToggleEvent extends PlayerEvent {
    public final boolean enabled;

    public CaptionsToggleEvent(ControllerListener context, boolean enabled)
    {
        super(context);

        this.enabled = enabled;
    }
}
