/*
 * Applies a new source from JsBridge.setSource to the MediaProvider on the handler thread. It
 * stores the templated URL, derives a source type from the MIME type, and decides autostart, rate
 * and start position. It then parses the JSON passed as mediaId into a media source and keeps only
 * that source's CAPTIONS tracks, with their file URLs templated. playWhenReady is set last, under
 * the player lock.
 */
package player.bridge;

import com.jwplayer.api.b.a.t_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.wrap.PCTemplateBuilder;
import captions.Caption;
import captions.CaptionType;
import playlist.CaptionBuilder;
import playlist.PlaylistItem;

public final class SourceLoadTask implements Runnable {
    public final JsBridge bridge;
    public final String url;
    public final String mimeType;
    public final String configJson;
    public final float startPosition;
    public final boolean playWhenReady;
    public final float playbackRate;

    public SourceLoadTask(JsBridge bridge,
                          String url,
                          String mimeType,
                          String configJson,
                          float startPosition,
                          boolean playWhenReady,
                          float playbackRate) {
        this.bridge = bridge;
        this.url = url;
        this.mimeType = mimeType;
        this.configJson = configJson;
        this.startPosition = startPosition;
        this.playWhenReady = playWhenReady;
        this.playbackRate = playbackRate;
    }

    @Override
    public final void run() {
        // Any MIME type not matched below keeps type 3.
        int sourceType = 3;
        MediaProvider player = bridge.player;
        PCTemplateBuilder pcTemplate = player.config;
        player.sourceUrl = pcTemplate.buildUrl(url);

        // Determine source type from MIME type
        String normalizedMimeType = mimeType.toLowerCase(Locale.US);
        switch (normalizedMimeType) {
            case "application/x-mpegurl":
            case "hls":
                sourceType = 2;
                break;
            case "ism":
                sourceType = 0;
                break;
            case "mpd":
            case "dash":
            case "application/dash+xml":
                sourceType = 1;
                break;
            default:
                break;
        }
        player.sourceType = sourceType;

        player.preparedSource = null;

        // Autostart only when the current item index matches the configured one
        PlaylistItem qualityPreferences = player.playerConfig.playlistState.currentItem;
        int configuredIndex;
        Integer index;
        if (qualityPreferences != null && (index = qualityPreferences.index) != null) {
            configuredIndex = index;
        } else {
            configuredIndex = 0;
        }

        // For example, playWhenReady true with itemIndex 2 and a current item index of 2 enables
        // autostart. With no current item or a null index, the configured index defaults to 0, so
        // only item 0 can autostart.
        boolean shouldApplyQuality = playWhenReady && player.itemIndex == configuredIndex;
        player.autostartState.enabled = shouldApplyQuality;
        player.sourceUrl = pcTemplate.buildUrl(url);
        player.playbackRate = playbackRate;

        // Handle start position
        player.startPositionMs = startPosition != -1.0f ? (int) (startPosition * 1000.0f) : -1L;
        // Above, a start of -1 stays -1 and any other value becomes truncated milliseconds, for
        // example 12.5 becomes 12500. mediaSource is cleared here, so a parse failure leaves it
        // null and the caption step is skipped.
        player.mediaSource = null;

        try {
            t_2 parser = player.itemParser;
            player.mediaSource = parser.b(new JSONObject(configJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Process closed captions
        if (player.mediaSource != null) {
            ArrayList filteredCaptions = new ArrayList<>();
            // Only CAPTIONS tracks are kept, each rebuilt with its file passed through the URL
            // template. Other kinds are dropped, so the list is empty when none match.
            for (Caption caption : (List<Caption>) player.mediaSource.getTracks()) {
                if (caption.getKind() == CaptionType.CAPTIONS) {
                    CaptionBuilder builder = new CaptionBuilder(caption);
                    builder.file = pcTemplate.buildUrl(caption.file);
                    filteredCaptions.add(new Caption(builder));
                }
            }
            player.captionTracks = filteredCaptions;
        }

        // Set auto-play state
        synchronized (player) {
            player.playWhenReady = playWhenReady;
        }
    }
}
