/*
 * Event with no payload beyond its context, signalling that the playlist finished.
 */
package player.events;

import player.controller.ControllerListener;

public final class PlaylistCompleteEvent extends PlayerEvent {
    public PlaylistCompleteEvent(ControllerListener context) { super(context); }
}
