package app.playback;

import artwork.ImageLoadCallback;

/**
 * Callback handed to the artwork download task, holding the controller that started the download.
 */
public final class ArtworkCallback implements ImageLoadCallback {

    /**
     * Kept so the finished artwork download can be delivered back to the controller that started
     * it.
     */
    public final PlaybackNotificationController controller;

    /**
     * Constructor
     * @param controller The controller that started the artwork download
     */
    public ArtworkCallback(PlaybackNotificationController controller) {
        super();
        this.controller = controller;
    }


}
