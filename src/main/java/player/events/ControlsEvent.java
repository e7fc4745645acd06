package player.events;

import player.controller.ControllerListener;

/**
 * Event dispatched when the display controls become available or hide.
 */
public final class ControlsEvent extends PlayerEvent {
    /** True if controls are being displayed */
    public final boolean enabled;

    /**
     * Reports a flag; ControlEvent signals control changes without carrying one.
     */
    public ControlsEvent(ControllerListener context, boolean enabled)
    {
        super(context);

        this.enabled = enabled;
    }
}
