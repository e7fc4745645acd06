/*
 * Event with no payload beyond its context, signalling a picture-in-picture change.
 */
package player.events;

import player.controller.ControllerListener;

public final class PipEvent extends PlayerEvent {
    public PipEvent(ControllerListener context) { super(context); }
}
