package player.events;

import player.controller.ControllerListener;

/**
 * Event dispatched when the player is buffering.
 */
public final class BufferEvent extends PlayerEvent {
    /**
     * Carries no buffer percentage, only the listener context passed to the base.
     */
    public BufferEvent(ControllerListener context) { super(context); }
}
