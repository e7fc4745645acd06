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

    void loadMedia(List<VideoData> items, String mediaId, long position, String mediaType);

    void addListener(CastListener listener);

    void removeListener(CastListener listener);

    public static final class DefaultImpls {
    }
}
