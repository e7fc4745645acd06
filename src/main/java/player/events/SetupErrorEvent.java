package player.events;

import player.controller.ControllerListener;

/**
 * Event dispatched when the player has encountered an error DURING initial startup.
 */
public final class SetupErrorEvent extends PlayerEvent {
    /**
     * Unlike ErrorEvent, carries no message, cause or code, only the context.
     */
    public SetupErrorEvent(ControllerListener context) { super(context); }
}
