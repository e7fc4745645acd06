/*
 * Event with no payload beyond its context, signalling a cast notification.
 */
package player.events;

import player.controller.ControllerListener;

public final class CastEvent extends PlayerEvent {
    public CastEvent(ControllerListener context) { super(context); }
}
