package player.events;

import player.controller.ControllerListener;

/**
 * Event dispatched when the currently selected item in the playlist changes.
 */
public final class PlaylistIndexEvent extends PlayerEvent {
    /** The index for the item that changed in the playlist */
    public final int index;

    /**
     * Index is not checked against the playlist; negative values are stored unchanged.
     */
    public PlaylistIndexEvent(ControllerListener context, int index)
    {
        super(context);

        this.index = index;
    }
}
