/*
 * Event with no payload beyond its context, signalling the first rendered frame.
 */
package player.events;

import player.controller.ControllerListener;

public final class FirstFrameEvent extends PlayerEvent {
    public FirstFrameEvent(ControllerListener context) { super(context); }
}
