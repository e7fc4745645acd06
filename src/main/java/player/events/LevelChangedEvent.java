package player.events;

import player.controller.ControllerListener;

/**
 * Event dispatched when the current playback quality level has changed.
 */
public final class LevelChangedEvent extends PlayerEvent {
    /** The label attached to the level.*/
    public final String label;
    /** The index of the level in the levels list */
    public final int index;

    /**
     * Label and index are stored independently; nothing checks that they describe the same level.
     */
    public LevelChangedEvent(ControllerListener context, String label, int index)
    {
        super(context);

        this.label = label;
        this.index = index;
    }
}
