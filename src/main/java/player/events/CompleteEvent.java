package player.events;

import player.controller.ControllerListener;

/**
 * Event dispatched when the current playlist item completes.
 */
public final class CompleteEvent extends PlayerEvent {
    /**
     * Per-item completion; PlaylistCompleteEvent covers the end of the whole playlist.
     */
    public CompleteEvent(ControllerListener context) { super(context); }
}
