package nl.raltalin.kijk.model.playing;

/**
 * Sealed class representing a media item that is currently playing.
 */
public abstract class PlayingMedia
{
}
