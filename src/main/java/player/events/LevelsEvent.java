package player.events;

import java.util.ArrayList;

import player.controller.ControllerListener;

/**
 * Emitted when the playback levels list is updated.
 */
public final class LevelsEvent extends PlayerEvent {
    /** The levels currently available. */
    public final ArrayList levels;
    /** The index of the currently selected level. */
    public final int currentIndex;

    /**
     * Keeps the caller's list reference, not a copy; currentIndex is not checked against the list
     * size.
     */
    public LevelsEvent(ControllerListener context, ArrayList levels, int currentIndex)
    {
        super(context);

        this.levels = levels;
        this.currentIndex = currentIndex;
    }
}
