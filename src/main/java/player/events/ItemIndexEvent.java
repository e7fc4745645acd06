package player.events;

import player.controller.ControllerListener;

/**
 * Event dispatched when the selected item in the playlist changes.
 */
public final class ItemIndexEvent extends PlayerEvent {
    /** The index of the currently selected item */
    public final int index;

    /**
     * Same shape as PlaylistIndexEvent; the index is stored without bounds checks.
     */
    public ItemIndexEvent(ControllerListener context, int index)
    {
        super(context);

        this.index = index;
    }
}
