package player.events;

import player.controller.ControllerListener;

/**
 * Event dispatched when the current item in the playlist has changed.
 */
public final class ItemEvent extends PlayerEvent {
    /**
     * Carries only the context; the new item itself is not included.
     */
    public ItemEvent(ControllerListener context) { super(context); }
}
