package player.events;

import player.controller.ControllerListener;

/**
 * Event dispatched when the player has encountered a warning.
 */
public final class WarningEvent extends PlayerEvent {
    /**
     * Unlike ErrorEvent, carries no message or code, just the context.
     */
    public WarningEvent(ControllerListener context) { super(context); }
}
