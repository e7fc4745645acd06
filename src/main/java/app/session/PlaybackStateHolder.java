/*
 * Holds one mutable PlaybackStateCompat reference, which stays null until a caller assigns it.
 */
package app.session;

import android.support.v4.media.session.PlaybackStateCompat;

public final class PlaybackStateHolder {
    public PlaybackStateCompat playbackState;
}
