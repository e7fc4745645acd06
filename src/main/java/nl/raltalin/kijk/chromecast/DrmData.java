package nl.raltalin.kijk.chromecast;

/**
 * Chromecast DRM data.
 */
public final class DrmData {
}
