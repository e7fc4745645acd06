package player.events;

import player.controller.ControllerListener;

/**
 * Event dispatched when the player is ready to play.
 */
public final class ReadyEvent extends PlayerEvent {
    /**
     * Holds only the listener context; readiness itself is the whole message.
     */
    public ReadyEvent(ControllerListener context) { super(context); }
}
