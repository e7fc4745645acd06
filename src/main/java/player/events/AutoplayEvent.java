/*
 * Event reporting whether autoplay is enabled, carried in its single boolean field.
 */
package player.events;

import player.controller.ControllerListener;

public final class AutoplayEvent extends PlayerEvent {
    public final boolean enabled;

    public AutoplayEvent(ControllerListener context, boolean enabled)
    {
        super(context);

        this.enabled = enabled;
    }
}
