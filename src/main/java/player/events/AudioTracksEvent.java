/*
 * Event with no payload beyond its context, carrying audio tracks notice.
 */
package player.events;

import player.controller.ControllerListener;

public final class AudioTracksEvent extends PlayerEvent {
    public AudioTracksEvent(ControllerListener context) { super(context); }
}
