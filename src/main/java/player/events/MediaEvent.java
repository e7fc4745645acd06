/*
 * Event pairing a playback state snapshot with media info for item and playlist notifications;
 * both references are stored as passed and never changed afterwards.
 */
package player.events;

import player.controller.ControllerListener;
import player.controller.MediaInfo;
import player.controller.PlaybackState;

/**
 * Event dispatched on a variety of item/playlist player events.
 */
public final class MediaEvent extends PlayerEvent {
    public final PlaybackState progress;
    public final MediaInfo media;

    public MediaEvent(ControllerListener context, PlaybackState progress, MediaInfo media)
    {
        super(context);

        this.progress = progress;
        this.media = media;
    }
}
