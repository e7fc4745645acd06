/*
 * Playback states printed in lowercase with Locale.US, so PLAYING prints as "playing" on any
 * device locale.
 */
package player.events2;

import androidx.annotation.NonNull;

import java.util.Locale;

public enum PlaybackState {

    PLAYING,

    PAUSED,

    LOADING,

    BUFFERING,

    READY,

    COMPLETE;

    @NonNull
    @Override
    public final String toString() {
        return super.toString().toLowerCase(Locale.US);
    }
}
