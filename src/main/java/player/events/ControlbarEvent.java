package player.events;

import player.controller.ControllerListener;

/**
 * Event dispatched when the controlbar becomes available or hides.
 */
public final class ControlbarEvent extends PlayerEvent {
    /** True when the control bar has appeared */
    public final boolean visible;

    /**
     * Distinct from ControlBarEvent, whose name differs only in case and which holds no flag.
     */
    public ControlbarEvent(ControllerListener context, boolean visible)
    {
        super(context);

        this.visible = visible;
    }
}
