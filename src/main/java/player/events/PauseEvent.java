/*
 * Event with no payload beyond its context, signalling that playback paused.
 */
package player.events;

import player.controller.ControllerListener;

public final class PauseEvent extends PlayerEvent {
    public PauseEvent(ControllerListener context) { super(context); }
}
