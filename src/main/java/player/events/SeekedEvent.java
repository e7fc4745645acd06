package player.events;

import player.controller.ControllerListener;

/**
 * Event dispatched after a seek of the current playlist item.
 */
public final class SeekedEvent extends PlayerEvent {
    /**
     * No seek position travels with this event, only the context.
     */
    public SeekedEvent(ControllerListener context) { super(context); }
}
