/*
 * Event pairing an int index with the media item being tracked, both stored as passed.
 */
package player.events;

import player.controller.ControllerListener;
import player.media.MediaItem;

public final class TrackingEvent extends PlayerEvent {
    public final int index;
    public final MediaItem tracking;

    public TrackingEvent(ControllerListener context, int index, MediaItem tracking)
    {
        super(context);

        this.index = index;
        this.tracking = tracking;
    }
}
