package player.events;

import java.util.ArrayList;

import player.controller.ControllerListener;

/**
 * Emitted when the tracks list is updated.
 */
public final class TracksEvent extends PlayerEvent {
    /** The tracks currently available. */
    public final ArrayList tracks;
    /** The index of the currently selected track. */
    public final int selected;

    /**
     * Stores the list reference itself; selected is not validated against tracks.
     */
    public TracksEvent(ControllerListener context, ArrayList tracks, int selected)
    {
        super(context);

        this.tracks = tracks;
        this.selected = selected;
    }
}
