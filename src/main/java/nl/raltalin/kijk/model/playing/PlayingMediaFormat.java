package nl.raltalin.kijk.model.playing;

import playback.PlaybackState2;

/**
 * Represents a playable media format.
 *
 * @property mimeType The MIME type of the media.
 * @property url The URL of the media.
 * @property bitrate The bitrate of the media.
 * @property drmConfig The DRM configuration for the media.
 */
public final class PlayingMediaFormat extends PlayingMedia {
    public final String mimeType;
    public final String url;
    /**
     * Bitrate is a double with no unit or range check. Unlike mimeType and url, it can be
     * reassigned.
     */
    public double bitrate;
    public PlaybackState2 drmConfig;

    /**
     * Stores all four values as given. No argument is null-checked.
     */
    public PlayingMediaFormat(String mimeType, String url, double bitrate, PlaybackState2 drmConfig) {
        this.mimeType = mimeType;
        this.url = url;
        this.bitrate = bitrate;
        this.drmConfig = drmConfig;
    }
}
