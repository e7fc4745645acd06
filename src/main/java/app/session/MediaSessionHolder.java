/*
 * Holds one MediaSessionCompat in a final field that is fixed when the holder is constructed.
 */
package app.session;

import android.support.v4.media.session.MediaSessionCompat;

public final class MediaSessionHolder {
    public final MediaSessionCompat mediaSession;

    public MediaSessionHolder(MediaSessionCompat mediaSessionCompat) {
        this.mediaSession = mediaSessionCompat;
    }
}
