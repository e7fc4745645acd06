/*
 * Event with no payload beyond its context, signalling a time notice.
 */
package player.events;

import player.controller.ControllerListener;

public final class TimeEvent extends PlayerEvent {
    public TimeEvent(ControllerListener context) { super(context); }
}
