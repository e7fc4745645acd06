package player.events;

import java.util.ArrayList;

import player.controller.ControllerListener;

/**
 * Event for playlist updates, carrying the new playlist.
 */
public final class PlaylistEvent extends PlayerEvent {
    public final ArrayList playlist;

    public PlaylistEvent(ControllerListener context, ArrayList playlist)
    {
        super(context);

        this.playlist = playlist;
    }
}
