/*
 * Callbacks for a cast session starting, ending or failing, and for playback position updates.
 */
package nl.raltalin.kijk.chromecast;

public interface CastListener {
    void onSessionStarted();
    void onSessionEnded();
    void onSessionError();
    void onPlaybackPosition(long position);
}
