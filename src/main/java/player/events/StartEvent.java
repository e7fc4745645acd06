/*
 * Event with no payload beyond its context, signalling that playback started.
 */
package player.events;

import player.controller.ControllerListener;

public final class StartEvent extends PlayerEvent {
    public StartEvent(ControllerListener context) { super(context); }
}
