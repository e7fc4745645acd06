package player.events;

import java.util.ArrayList;

import player.controller.ControllerListener;

/**
 * Event dispatched after captions have been normalized, only if captions are present on the loaded playlist item.
 */
public final class CaptionsListEvent extends PlayerEvent {
    /** The captions available. */
    public final ArrayList captions;
    /** The index of the currently selected caption track. */
    public final int selected;

    /**
     * Keeps the captions list reference; selected is not checked against its size, so out-of-range
     * values pass through.
     */
    public CaptionsListEvent(ControllerListener context, ArrayList captions, int selected)
    {
        super(context);

        this.captions = captions;
        this.selected = selected;
    }
}
