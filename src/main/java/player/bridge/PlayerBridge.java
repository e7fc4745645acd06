/*
 * Minimal player contract: a provider id, a media controller and subtitle track choice.
 */
package player.bridge;

import media.MediaControl;

public interface PlayerBridge {
    String getProviderId();

    MediaControl getMediaController();

    void setSubtitlesTrack(int trackIndex);
}
