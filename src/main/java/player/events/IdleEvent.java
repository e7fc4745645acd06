package player.events;

import player.controller.ControllerListener;

/**
 * Event dispatched when the player is idle.
 */
public final class IdleEvent extends PlayerEvent {
    /**
     * Carries only the listener context; no reason for idling is attached.
     */
    public IdleEvent(ControllerListener context) { super(context); }
}
