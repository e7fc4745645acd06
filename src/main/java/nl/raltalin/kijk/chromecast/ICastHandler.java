package nl.raltalin.kijk.chromecast;

import java.util.List;
import nl.raltalin.kijk.player.VideoData;

public interface ICastHandler {
    boolean isConnected();

    String getReceiverId();

    /**
     * Returns Object, so callers must cast to the implementation's session type themselves.
     */
    Object getSession();

    /**
     * Also typed as Object; callers must cast to the implementation's status type.
     */
    Object getMediaStatus();

    void setReceiverAppId(String receiverAppId);

    /** The Cast framework's context, or null where there is none (typed Object, like the others). */
    default Object getCastContext() {
        return null;
    }

    void loadMedia(List<VideoData> items, String mediaId, long position, String mediaType);

    void addListener(CastListener listener);

    void removeListener(CastListener listener);

    /** The names the detail pages call: the guid of the item on the receiver, the session, the listeners. */
    default String getVideoId() { return getReceiverId(); }
    default String currentGuid() { return getReceiverId(); }
    default boolean isCasting() { return isConnected(); }
    default void addCallback(CastListener listener) { addListener(listener); }
    default void removeCallback(CastListener listener) { removeListener(listener); }
    default void addCastListener(CastListener listener) { addListener(listener); }
    default void removeCastListener(CastListener listener) { removeListener(listener); }

    public static final class DefaultImpls {
    }
}
