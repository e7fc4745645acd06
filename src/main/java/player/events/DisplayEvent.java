package player.events;

import player.controller.ControllerListener;

public final class DisplayEvent extends PlayerEvent {
    /**
     * Carries only the listener context; no display details are attached.
     */
    public DisplayEvent(ControllerListener context) { super(context); }
}
