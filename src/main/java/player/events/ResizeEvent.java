/*
 * Event with no payload beyond its context, signalling a resize.
 */
package player.events;

import player.controller.ControllerListener;

public final class ResizeEvent extends PlayerEvent {
    public ResizeEvent(ControllerListener context) { super(context); }
}
