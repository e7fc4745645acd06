package player.events;

import java.util.ArrayList;

import player.controller.ControllerListener;

/**
 * Event for playlist updates; it holds no fields of its own.
 */
public final class PlaylistEvent extends PlayerEvent {
    public PlaylistEvent(ControllerListener context, ArrayList playlist)
    {
        super(context);

    }
}
