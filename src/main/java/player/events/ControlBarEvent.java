/*
 * Event with no payload beyond its context, raised for the control bar.
 */
package player.events;

import player.controller.ControllerListener;

public final class ControlBarEvent extends PlayerEvent {
    public ControlBarEvent(ControllerListener context) { super(context); }
}
