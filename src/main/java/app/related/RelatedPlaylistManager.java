/*
 * Manages the related-content feed for one player. setup subscribes to player and playlist events.
 * loadFeed fetches a feed through the shared request queue, with RelatedFeedCallback handing
 * results back to onFeedLoaded. Items already played are filtered out, and JSON events are posted
 * to the bridge's PCTemplateBuilder. When a queued item completes, its id is excluded and the next
 * item is announced to listeners. At the end of the queue the discovery playlist is shown,
 * directly or through pendingReload once the feed arrives. onPlaylistChanged resets the
 * per-playlist state.
 */
package app.related;

import com.jwplayer.api.b.a.t_2;
import controls.RelatedControl;
import app.player.events.ListenerDispatcher;
import app.player.events.PlayerEventDispatcher;
import errors.ErrorReporter;
import eventbus.EventDispatcher;
import player.events.CueListEvent;
import player.events.ErrorDetailEvent;
import player.events.ErrorEvent;
import player.events.TrackingEvent;
import eventtypes.CastEventType;
import eventtypes.PlaylistEvent;
import onetrust.sdk.core.ConsentSdkHelper;
import listeners.ErrorListener;
import listeners.ErrorListener2;
import listeners.PlaylistListener;
import media.MediaItem;
import model.RelatedConfig;
import netqueue.RequestQueue;
import network.ConnectivityListener;
import network.EncodedPayload;
import requests.FeedRequest;
import scripting.LicenseManager;
import app.fullscreen.SharedController;
import stages.LicenseStage;
import app.wrap.PCTemplateBuilder;
import app.wrap.TaggedWrapper;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class RelatedPlaylistManager implements ErrorListener, ErrorListener2, PlaylistListener {

    public final Context context;

    /**
     * Its value is cast to PCTemplateBuilder to post events; setup also casts that builder's
     * payload to LicenseManager to run script.
     */
    public final TaggedWrapper playerBridge;

    /**
     * Passed to every RelatedFeedCallback, so responses reach this manager and failures reach the
     * error reporter.
     */
    public final ConsentSdkHelper relatedHandler;

    public final PlayerEventDispatcher playlistEvents;

    public final ListenerDispatcher playerEvents;

    public final ArrayList listeners;

    /**
     * Either "playlist" or "discovery"; it is sent as the mode of feed events.
     */
    public String mode;

    /**
     * The last feed URL set or requested; it is sent with every event posted to the bridge.
     */
    public String currentUrl;

    /**
     * The configured feed URL, used when a completed item carries no URL of its own.
     */
    public String fallbackUrl;

    public MediaItem currentEntry;

    /**
     * Cues from the last playlist event, indexed by the index of a completed item.
     */
    public ArrayList queue;

    public JSONObject feedData;

    /**
     * Set by sendFeedShown and reused by later sendFeedClick calls.
     */
    public String reason;

    /**
     * Set to a fresh 12-character id by each sendFeedShown and cleared when the overlay closes, so
     * clicks after closing carry an empty id.
     */
    public String feedShownId = "";

    /**
     * Holds the guid, or the file when there is no guid, of each completed item; filterWatched
     * uses the same key choice.
     */
    public final HashSet excludedIds = new HashSet<>();

    /**
     * Set at the end of the queue when no feed is loading yet, so the next onFeedLoaded shows the
     * discovery playlist instead of only updating listeners.
     */
    public boolean pendingReload = false;

    /**
     * Set by loadFeed and cleared only by onPlaylistChanged, so at most one feed is requested per
     * playlist.
     */
    public boolean loading = false;

    public List items = new ArrayList<>();

    public RelatedConfig relatedInfo;

    public RelatedPlaylistManager(Context context, ListenerDispatcher playerEvents, PlayerEventDispatcher playlistEvents, ErrorReporter errorReporter, TaggedWrapper playerBridge) {
        this.context = context;
        this.playerEvents = playerEvents;
        this.playlistEvents = playlistEvents;
        this.playerBridge = playerBridge;
        this.listeners = new ArrayList<>();
        this.mode = "playlist";
        ConsentSdkHelper consentSdkHelper = new ConsentSdkHelper(4, false);
        // Links the shared helper back to this manager and to the error reporter, which the
        // callbacks read by casting.
        consentSdkHelper.primary = this;
        consentSdkHelper.secondary = errorReporter;
        this.relatedHandler = consentSdkHelper;
    }

    public final void setOverlayVisible(String method, boolean visible) {
        RelatedConfig config = this.relatedInfo;
        boolean autoplay;
        if (config != null) {
            String playMethod = config.playMethod;
            // Autoplay is on only when the configured method is exactly "autoplay"; a missing
            // config or a null method counts as off.
            autoplay = (playMethod == null ? "none" : playMethod).equals("autoplay");
        } else {
            autoplay = false;
        }
        if (!visible) {
            this.feedShownId = "";
        }
        List shownItems = this.items;
        JSONObject currentFeedData = this.feedData;
        String feedUrl = this.currentUrl;
        TaggedWrapper bridge = this.playerBridge;
        JSONObject payload = new JSONObject();
        try {
            payload.put("visible", visible);
            payload.put("method", method);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Feed URL, items, autoplay and feedData are added only when opening; a close event
        // carries only visible and method.
        if (visible) {
            t_2 parser = com.bumptech.glide.d.G();
            try {
                payload.put("feed", feedUrl);
                payload.put("items", parser.d(shownItems));
                payload.put("autoplay", autoplay);
                payload.put("feedData", currentFeedData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String json = TaggedWrapper.buildPlayJson(feedUrl, payload);
        String event = visible ? "open" : "close";
        ((PCTemplateBuilder) bridge.value).post(event, json);
    }

    @Override
    public final void onPlaylistLoadError(ErrorEvent event) {
        // Registers for the same three events that setup subscribes to.
        this.playerEvents.subscribe(CastEventType.ERROR, this);
        EventDispatcher dispatcher = this.playlistEvents;
        dispatcher.subscribe(PlaylistEvent.PLAYLIST_ITEM, this);
        dispatcher.subscribe(PlaylistEvent.PLAYLIST, this);
    }

    public final void showDiscoveryPlaylist(List list) {
        List filtered = filterWatched(list);
        this.items = filtered;
        // An empty result, or a null list, is reported as 302602 and leaves mode and currentEntry
        // unchanged.
        if (filtered != null && filtered.size() > 0) {
            MediaItem first = this.currentEntry = (MediaItem) this.items.get(0);
            this.mode = "discovery";
            TaggedWrapper firstItem = new TaggedWrapper(first, 3);
            List playlistItems = this.items;
            PCTemplateBuilder playlist = new PCTemplateBuilder(3, false);
            playlist.payload = playlistItems;
            JSONObject currentFeedData = this.feedData;
            JSONObject payload = new JSONObject();
            t_2 parser = com.bumptech.glide.d.G();
            try {
                payload.put("playlist", parser.d(playlistItems));
                payload.put("feedData", currentFeedData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((PCTemplateBuilder) this.playerBridge.value).post("playlist", TaggedWrapper.buildPlayJson(null, payload));
            // Each listener receives the whole playlist first, then its first item.
            for (RelatedListener listener : (ArrayList<RelatedListener>) this.listeners) {
                listener.onPlaylistBuilt(playlist);
                listener.onItemBuilt(firstItem);
            }
            return;
        }
        ((ErrorReporter) this.relatedHandler.secondary).reportError(302602, "Error code: 302602 Related playlist returned is empty");
    }

    public final void loadFeed(String url) {
        this.currentUrl = url;
        this.loading = true;
        RequestQueue requestQueue = SharedController.getInstance(this.context);
        // The extension is everything from the last dot, for example "feed.xml?x=1" gives
        // ".xml?x=1", which still selects XML, while "host.tv/feed" gives ".tv/feed" and selects
        // JSON.
        String extension = url.contains(".") ? url.substring(url.lastIndexOf(".")) : null;
        boolean contains = url.contains(".");
        ConsentSdkHelper helper = this.relatedHandler;
        // XML feeds are read as RSS, everything else as JSON
        if (contains && extension.contains(".xml")) {
            // Type 2 sends responses to the XML branch of RelatedFeedCallback; both request kinds
            // pass a type 1 callback as the second argument.
            FeedRequest xmlRequest = new FeedRequest(url, (ConnectivityListener) new RelatedFeedCallback(helper, 2), (EncodedPayload) new RelatedFeedCallback(helper, 1));
            xmlRequest.noCache = true;
            requestQueue.add(xmlRequest);
            return;
        }
        FeedRequest jsonRequest = new FeedRequest(url, new RelatedFeedCallback(helper, 0), new RelatedFeedCallback(helper, 1));
        jsonRequest.noCache = true;
        requestQueue.add(jsonRequest);
    }

    public final void onFeedLoaded(ArrayList list) {
        // When the end of the queue has already been reached, the feed goes straight to the
        // discovery playlist, and RelatedControl listeners are not updated.
        if (this.pendingReload) {
            showDiscoveryPlaylist(list);
            return;
        }
        List current = this.items;
        if (current != null) {
            current.clear();
        }
        this.items.addAll(list);
        // items ends up as the filtered list, which is the same list object that was passed in
        // when nothing was filtered out.
        List filtered = this.items = filterWatched(list);
        for (RelatedListener listener : (ArrayList<RelatedListener>) this.listeners) {
            // Only listeners that are RelatedControl instances receive the new item list.
            if (listener instanceof RelatedControl) {
                ((RelatedControl) listener).itemsLiveData.setValue(filtered);
            }
        }
    }

    /* Drops items already played; if that leaves nothing, the history is reset and the whole list is kept. */
    public final List filterWatched(List list) {
        if (list != null) {
            HashSet excluded = this.excludedIds;
            if (!excluded.isEmpty()) {
                ArrayList remaining = new ArrayList<>();
                for (MediaItem item : (List<MediaItem>) list) {
                    String guid = item.guid;
                    // An item with a guid is kept unless that guid is excluded; an item without
                    // one is checked by its file. For example, with {"a"} excluded, [a, b] gives
                    // [b], while [a] alone gives nothing, so the history is cleared.
                    if ((guid != null && !excluded.contains(guid)) || (item.guid == null && !excluded.contains(item.file))) {
                        remaining.add(item);
                    }
                }
                if (remaining.isEmpty()) {
                    excluded.clear();
                    return list;
                }
                return remaining;
            }
        }
        return list;
    }

    public final void setup(RelatedConfig config) {
        PCTemplateBuilder bridgeTemplate = (PCTemplateBuilder) this.playerBridge.value;
        LicenseStage[] stages = new LicenseStage[0];
        ((LicenseManager) bridgeTemplate.payload).runScript("playerInstance.trigger('relatedReady', {});", true, stages);
        this.relatedInfo = config;
        String url = config.url;
        this.fallbackUrl = url;
        this.currentUrl = url;
        CastEventType errorType = CastEventType.ERROR;
        EventDispatcher playerDispatcher = this.playerEvents;
        playerDispatcher.subscribe(errorType, this);
        PlaylistEvent itemType = PlaylistEvent.PLAYLIST_ITEM;
        EventDispatcher playlistDispatcher = this.playlistEvents;
        playlistDispatcher.subscribe(itemType, this);
        PlaylistEvent playlistType = PlaylistEvent.PLAYLIST;
        playlistDispatcher.subscribe(playlistType, this);
        // Cleared so that a new setup does not show discovery on the next feed; loading is left as
        // it was.
        this.pendingReload = false;
    }

    public final void sendFeedClick(String ui, int page, List shown, MediaItem target, boolean viewable) {
        String currentReason = this.reason;
        String currentMode = this.mode;
        JSONObject currentFeedData = this.feedData;
        String feedUrl = this.currentUrl;
        String shownId = this.feedShownId;
        TaggedWrapper bridge = this.playerBridge;
        JSONObject payload = new JSONObject();
        t_2 parser = com.bumptech.glide.d.G();
        try {
            payload.put("mode", currentMode);
            payload.put("feedData", currentFeedData);
            payload.put("feedShownId", shownId);
            payload.put("itemsShown", parser.d(shown));
            payload.put("page", page);
            payload.put("reason", currentReason);
            payload.put("ui", ui);
            payload.put("viewable", viewable);
            payload.put("target", parser.c(target));
            // The position is 1-based; a target that is not in the shown list gives indexOf -1, so
            // 0 is sent.
            payload.put("index", shown.indexOf(target) + 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = TaggedWrapper.buildPlayJson(feedUrl, payload);
        ((PCTemplateBuilder) bridge.value).post("feedClick", json);
    }

    @Override
    public final void onItemCompleted(TrackingEvent event) {
        MediaItem completed = event.tracking;
        HashSet excluded = this.excludedIds;
        String guid = completed.guid;
        if (guid != null) {
            excluded.add(guid);
        } else {
            excluded.add(completed.file);
        }
        String feedUrl = event.tracking.url;
        // With neither an item URL nor a config, nothing further happens, and the next item is not
        // announced either.
        if (feedUrl != null || this.relatedInfo != null) {
            if (feedUrl == null) {
                feedUrl = this.relatedInfo.url;
            }
            // The placeholder is replaced by the completed item's guid, so "feeds/MEDIAID" with
            // guid "x1" becomes "feeds/x1".
            if (feedUrl != null && feedUrl.contains("MEDIAID") && guid != null) {
                feedUrl = feedUrl.replace("MEDIAID", guid);
            }
            int lastIndex = this.queue.size() - 1;
            int index = event.index;
            if (index == lastIndex) {
                // At the last cue, a feed already requested is shown at once; otherwise
                // pendingReload lets onFeedLoaded show it after the load started below.
                if (this.loading) {
                    showDiscoveryPlaylist(this.items);
                } else {
                    this.pendingReload = true;
                }
            } else {
                // An index past the end of the queue throws IndexOutOfBoundsException, which the
                // empty catch discards, along with any listener failure.
                try {
                    MediaItem next = this.currentEntry = (MediaItem) this.queue.get(index + 1);
                    this.mode = "playlist";
                    TaggedWrapper nextItem = new TaggedWrapper(next, 3);
                    for (RelatedListener listener : (ArrayList<RelatedListener>) this.listeners) {
                        listener.onItemBuilt(nextItem);
                    }
                } catch (Exception ignored) {
                }
            }
            // A new feed is requested only when none has been requested for this playlist.
            if (!this.loading) {
                if (feedUrl != null && !feedUrl.isEmpty()) {
                    loadFeed(feedUrl.startsWith("//") ? "https:".concat(feedUrl) : feedUrl);
                    return;
                }
                String fallback = this.fallbackUrl;
                if (fallback != null && !fallback.isEmpty()) {
                    loadFeed(fallback.startsWith("//") ? "https:".concat(fallback) : fallback);
                    return;
                }
                ErrorReporter reporter = (ErrorReporter) this.relatedHandler.secondary;
                // When no feed URL is available at all, a warning event is raised instead of an
                // error.
                ErrorDetailEvent warning = new ErrorDetailEvent(null, "Related file URI unavailable", null, -1);
                reporter.reportEvent(CastEventType.WARNING, warning);
            }
        }
    }

    public final void sendFeedShown(String reason, String ui, int page, List shown, boolean viewable, int autoTimer) {
        this.reason = reason;
        // A UUID string has 32 hex digits once its dashes are removed, and the first 12 of them
        // become the id.
        String shownId = this.feedShownId = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 12);
        String currentReason = this.reason;
        String currentMode = this.mode;
        JSONObject currentFeedData = this.feedData;
        String feedUrl = this.currentUrl;
        TaggedWrapper bridge = this.playerBridge;
        JSONObject payload = new JSONObject();
        t_2 parser = com.bumptech.glide.d.G();
        try {
            payload.put("mode", currentMode);
            payload.put("feedData", currentFeedData);
            payload.put("feedShownId", shownId);
            payload.put("itemsShown", parser.d(shown));
            payload.put("page", page);
            payload.put("reason", currentReason);
            payload.put("autoTimer", autoTimer);
            payload.put("ui", ui);
            payload.put("viewable", viewable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = TaggedWrapper.buildPlayJson(feedUrl, payload);
        ((PCTemplateBuilder) bridge.value).post("feedShown", json);
    }

    @Override
    public final void onPlaylistChanged(CueListEvent cueListEvent) {
        // A new playlist starts fresh: no watch history, no related items, and no pending feed
        // load.
        this.queue = cueListEvent.cues;
        this.excludedIds.clear();
        this.items.clear();
        this.loading = false;
        this.pendingReload = false;
    }
}
