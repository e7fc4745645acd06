package player.events;

import player.controller.ControllerListener;

/**
 * Event dispatched when the state of the display controls changed.(enabled/disabled).
 */
public final class ControlEvent extends PlayerEvent {
    /**
     * Unlike ControlsEvent, no enabled flag travels with this event.
     */
    public ControlEvent(ControllerListener context) { super(context); }
}
