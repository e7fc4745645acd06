/*
 * Event with no payload beyond its context, signalling an audio track change.
 */
package player.events;

import player.controller.ControllerListener;

public final class AudioTrackChangedEvent extends PlayerEvent {
    public AudioTrackChangedEvent(ControllerListener context) { super(context); }
}
