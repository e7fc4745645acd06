/*
 * Event with no payload beyond its context, signalling an external notification.
 */
package player.events;

import player.controller.ControllerListener;

public final class ExternalEvent extends PlayerEvent {
    public ExternalEvent(ControllerListener context) { super(context); }
}
