/*
 * Drives the main player controls. It turns setup, playback, playlist, mute, fullscreen, seek,
 * caption, buffer, ad break and seek range events into LiveData the UI observes, such as position,
 * duration, stream type, playlist flags, title and poster. onAttach resets the main fields and
 * registers every listener, plus an observer on the ads controller's controlsState that has to be
 * added on the main thread. onDetach undoes each registration, and onDestroy then nulls most
 * dispatchers and collaborators, so neither attach nor detach may follow it. Visibility mostly
 * follows one rule: show unless the state model suppresses controls or the view is locked.
 * shouldResume carries a pause or ad break forward until the next play.
 */
package app.controls;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import app.cloudinary.DelegatingHandler;
import app.config.ConfigStore;
import app.holder.ConfigHolder;
import app.model.PlayerModel;
import app.model.PlayerModelHolder;
import app.player.events.ListenerDispatcher;
import app.player.events.PlayerEventDispatcher;
import app.player.parcel.MediaConfig;
import app.registry.EventDispatcher;
import app.registry.ProviderRegistry;
import app.related.RelatedListener;
import app.related.RelatedPlaylistManager;
import app.uistate.ControlState;
import app.uistate.StreamType;
import app.web.WebHelper;
import app.webbridge.WebResultListener;
import app.wrap.PCTemplateBuilder;
import app.wrap.TaggedWrapper;

import player.PlayerEventManager;
import player.bridge.PlaybackBridge;
import player.core.ControllerEvent;
import player.core.ControllerObserver;
import player.core.PlaybackState;
import player.core.PlayerConfig;
import player.dvr.DvrWindowConfig;
import player.events.AdEvent;
import player.events.AdStartEvent;
import player.events.AutoplayEvent;
import player.events.CaptionsToggleEvent;
import player.events.CueListEvent;
import player.events.DurationEvent;
import player.events.ErrorEvent;
import player.events.LevelChangedEvent;
import player.events.LevelsEvent;
import player.events.MediaEvent;
import player.events.PlaybackRateEvent;
import player.events.RangeEvent;
import player.events.SeekRangeEvent;
import player.events.TimeRangeEvent;
import player.events.TrackingEvent;
import player.events.VolumeEvent;
import player.eventtypes.AdEventKeys;
import player.eventtypes.BufferEventType;
import player.eventtypes.CaptionEventType;
import player.eventtypes.CastEventType;
import player.eventtypes.FullscreenEvent;
import player.eventtypes.PlaylistEvent;
import player.eventtypes.SeekEvent;
import player.eventtypes.SetupEvent;
import player.eventtypes.VolumeEventType;
import player.listeners.AdBreakEndListener;
import player.listeners.AdBreakStartListener;
import player.listeners.AutoplayListener;
import player.listeners.BufferListener;
import player.listeners.BufferListener2;
import player.listeners.BufferProgressListener;
import player.listeners.CaptionChangeListener;
import player.listeners.CaptionsListener;
import player.listeners.ErrorEventListener;
import player.listeners.ErrorListener;
import player.listeners.ErrorListener2;
import player.listeners.FirstFrameListener;
import player.listeners.ItemListener;
import player.listeners.MetadataListener;
import player.listeners.PauseListener;
import player.listeners.PlayListener;
import player.listeners.PlaybackRateListener;
import player.listeners.PlayerStateListener;
import player.listeners.SeekListener;
import player.listeners.SeekedListener;
import player.listeners.TimeListener;
import player.media.MediaItem;
import player.playback.CaptionPlayer;
import player.playback.PlayerControls;
import player.range.PlaylistTransitionEventType;
import player.range.SeekRangeListener;
import player.tracks.Caption;
import player.tracks.CaptionType;

public final class PlayerViewModel3 extends ListenerController implements SeekRangeListener, ControllerObserver, AdBreakEndListener, AdBreakStartListener, PlayerStateListener, BufferListener, CaptionsListener, CaptionChangeListener, ErrorListener, FirstFrameListener, ErrorEventListener, PlayListener, PauseListener, BufferListener2, PlaybackRateListener, ItemListener, ErrorListener2, BufferProgressListener, AutoplayListener, MetadataListener, SeekListener, SeekedListener, TimeListener, WebResultListener, RelatedListener {
    public final MutableLiveData<Double> position;
    public final MutableLiveData<Double> duration;
    public final MutableLiveData<Boolean> autoplayEnabled;
    public final MutableLiveData<Boolean> hasPlaylistItems;
    public final MutableLiveData<Boolean> hasChapters;
    public final MutableLiveData<Boolean> adActive;
    public final MutableLiveData<Boolean> isLive;
    public final MutableLiveData<Boolean> isDvr;
    public final MutableLiveData<StreamType> streamType;
    public final MutableLiveData<Boolean> isAtLiveEdge;
    public final MutableLiveData<Boolean> hasMultiplePlaylistItems;
    public final MutableLiveData<Boolean> isCasting;
    public final MutableLiveData<Boolean> isPictureInPicture;
    public final MutableLiveData<Integer> playbackRate;
    public final MutableLiveData<Boolean> hasNextChapter;
    public final MutableLiveData<Boolean> isPlaying;
    public final MutableLiveData<Integer> bufferedPercent;
    public final MutableLiveData<List<Object>> thumbnailCues;
    public final MutableLiveData<Integer> captureState;
    public final MutableLiveData<String[]> unused;
    public final MutableLiveData<List<?>> playlist;
    public final MutableLiveData<String> posterImage;
    public final MutableLiveData<DvrWindowConfig> dvrWindow;
    public final MutableLiveData<Boolean> showOverlay;
    public final MutableLiveData<Boolean> adPlaying;
    public final MutableLiveData<String> title;
    public final MutableLiveData<String> description;
    public ListenerDispatcher playerEvents;
    public PlayerEventDispatcher playlistEvents;
    public PlayerEventDispatcher muteEvents;
    public final PlayerEventDispatcher fullscreenEvents;
    public ListenerDispatcher seekEvents;
    public PlayerEventDispatcher captionEvents;
    public PlayerEventDispatcher bufferEvents;
    public PlayerEventDispatcher setupEvents;
    public final ConfigHolder configHolder;
    public PlayerEventDispatcher adEvents;
    public PlayerModelHolder playerModel;
    public final PlayerModel stateModel;
    public final ConfigStore configuration;
    public final PlayerControls trackSelector;
    public final PCTemplateBuilder castCallback;
    public final Handler mainHandler;
    public final DelegatingHandler metadataStore;
    public final ControlsVisibilityController adsController;
    public boolean fullscreenAllowed;
    public boolean controlsVisible;
    public final WebHelper webHelper;
    /**
     * Set by onPause and onAdBreakPause. onPlay clears it and re-evaluates visibility, and
     * refreshVisibility keeps the controls hidden while it is set.
     */
    public boolean shouldResume;
    /**
     * Index from the last playlist item event. A change resets duration and position, and together
     * with playlistSize it decides hasNextChapter.
     */
    public int currentPlaylistIndex;
    /**
     * Number of cues from the last onPlaylistChanged; updateNextEnabled compares
     * currentPlaylistIndex against it.
     */
    public int playlistSize;
    /**
     * Written from two sources: the level of a cues changed event and the currentIndex of a
     * playlist loaded event. onAttach resets it to 0.
     */
    public int cueCount;
    /**
     * Set after requestCues issues its script. Cleared by a playlist change, an item load and a
     * pause.
     */
    public boolean cuesPending;
    public PlayerEventDispatcher seekRangeEvents;
    public RelatedPlaylistManager listenerRegistry;
    public CaptionPlayer captionPlayer;
    /**
     * Kept so onDetach can remove the same observer instance that onAttach added.
     */
    private PlayerViewModelObserver controlsObserver;

    public PlayerViewModel3(Handler mainHandler, ControlState controlState, PlayerModelHolder playerModel, PlayerControls trackSelector, RelatedPlaylistManager listenerRegistry, PlayerEventDispatcher setupEvents, ListenerDispatcher playerEvents, PlayerEventDispatcher playlistEvents, PlayerEventDispatcher muteEvents, PlayerEventDispatcher fullscreenEvents, ListenerDispatcher seekEvents, PlayerEventDispatcher captionEvents, PlayerEventDispatcher bufferEvents, PlayerEventDispatcher dispatcher, ConfigHolder configHolder, PlayerEventDispatcher adEvents, WebHelper webHelper, PCTemplateBuilder castCallback, ControlsVisibilityController adsController, EventDispatcher settings, EventDispatcher visibilityDispatcher, ConfigStore configuration, PlayerEventDispatcher seekRangeEvents, PlayerModel stateModel, DelegatingHandler metadataStore, CaptionPlayer captionPlayer) {
        super(dispatcher, visibilityDispatcher, controlState, settings, stateModel);
        this.shouldResume = false;
        this.currentPlaylistIndex = 0;
        this.playlistSize = 0;
        this.cueCount = 0;
        this.cuesPending = false;
        // These LiveData start without a value; onAttach gives most of them their first value.
        this.position = new MutableLiveData<Double>();
        this.duration = new MutableLiveData<Double>();
        this.autoplayEnabled = new MutableLiveData<Boolean>();
        this.hasPlaylistItems = new MutableLiveData<Boolean>();
        this.hasChapters = new MutableLiveData<Boolean>();
        this.adActive = new MutableLiveData<Boolean>();
        this.isDvr = new MutableLiveData<Boolean>();
        this.isLive = new MutableLiveData<Boolean>();
        this.streamType = new MutableLiveData<StreamType>();
        this.isAtLiveEdge = new MutableLiveData<Boolean>();
        this.playbackRate = new MutableLiveData<Integer>();
        this.isCasting = new MutableLiveData<Boolean>();
        this.isPictureInPicture = new MutableLiveData<Boolean>();
        this.hasMultiplePlaylistItems = new MutableLiveData<Boolean>();
        this.isPlaying = new MutableLiveData<Boolean>();
        this.hasNextChapter = new MutableLiveData<Boolean>();
        this.bufferedPercent = new MutableLiveData<Integer>();
        this.thumbnailCues = new MutableLiveData<List<Object>>();
        this.captureState = new MutableLiveData<Integer>();
        this.unused = new MutableLiveData<String[]>();
        this.playlist = new MutableLiveData<List<?>>();
        this.posterImage = new MutableLiveData<String>();
        this.dvrWindow = new MutableLiveData<DvrWindowConfig>();
        this.showOverlay = new MutableLiveData<Boolean>();
        this.adPlaying = new MutableLiveData<Boolean>();
        this.title = new MutableLiveData<String>();
        this.description = new MutableLiveData<String>();
        this.playerEvents = playerEvents;
        this.playlistEvents = playlistEvents;
        this.muteEvents = muteEvents;
        this.fullscreenEvents = fullscreenEvents;
        this.seekEvents = seekEvents;
        this.captionEvents = captionEvents;
        this.bufferEvents = bufferEvents;
        this.setupEvents = setupEvents;
        this.playerModel = playerModel;
        // stateModel comes from playerModel.state, not from the stateModel constructor argument,
        // which goes only to the superclass.
        this.stateModel = playerModel.state;
        this.adEvents = adEvents;
        this.configHolder = configHolder;
        this.trackSelector = trackSelector;
        this.listenerRegistry = listenerRegistry;
        this.webHelper = webHelper;
        this.mainHandler = mainHandler;
        this.castCallback = castCallback;
        this.adsController = adsController;
        this.configuration = configuration;
        this.seekRangeEvents = seekRangeEvents;
        this.metadataStore = metadataStore;
        this.captionPlayer = captionPlayer;
    }

    @Override
    public final void onControllerEvent(ControllerEvent event) {
        // Controller events need no handling here.
    }

    @Override
    public final void onAttach(final MediaConfig config) {
        super.onAttach(config);
        // Empty strings rather than null, so observers have text to show before the first playlist
        // item arrives.
        this.title.setValue("");
        this.description.setValue("");
        // A plain list registration on the related playlist manager; onDetach removes it again.
        this.listenerRegistry.listeners.add(this);
        this.setupEvents.addListener(SetupEvent.SETUP_ERROR, this);
        this.setupEvents.addListener(SetupEvent.READY, this);
        this.playerEvents.addListener(CastEventType.FIRST_FRAME, this);
        this.playerEvents.addListener(CastEventType.PLAYBACK_RATE_CHANGED, this);
        this.playerEvents.addListener(CastEventType.PLAY, this);
        this.playerEvents.addListener(CastEventType.BUFFER, this);
        this.playerEvents.addListener(CastEventType.PAUSE, this);
        this.playerEvents.addListener(CastEventType.ERROR, this);
        this.playlistEvents.addListener(PlaylistEvent.PLAYLIST_ITEM, this);
        this.playlistEvents.addListener(PlaylistEvent.PLAYLIST, this);
        this.playlistEvents.addListener(PlaylistEvent.PLAYLIST_COMPLETE, this);
        this.muteEvents.addListener(VolumeEventType.MUTE, this);
        this.fullscreenEvents.addListener(FullscreenEvent.FULLSCREEN, this);
        this.seekEvents.addListener(SeekEvent.SEEKED, this);
        this.seekEvents.addListener(SeekEvent.SEEK, this);
        this.seekEvents.addListener(SeekEvent.TIME, this);
        this.captionEvents.addListener(CaptionEventType.CAPTIONS_LIST, this);
        this.captionEvents.addListener(CaptionEventType.CAPTIONS_CHANGED, this);
        this.bufferEvents.addListener(BufferEventType.BUFFER_CHANGE, this);
        this.adEvents.addListener(AdEventKeys.AD_BREAK_START, this);
        this.adEvents.addListener(AdEventKeys.AD_BREAK_END, this);
        this.seekRangeEvents.addListener(PlaylistTransitionEventType.SEEK_RANGE, this);
        this.duration.setValue(0.0);
        this.position.setValue(0.0);
        // Boolean.TRUE.equals treats a null autoStart as false.
        this.autoplayEnabled.setValue(Boolean.TRUE.equals(config.autoStart));
        this.hasPlaylistItems.setValue(Boolean.FALSE);
        this.hasChapters.setValue(Boolean.FALSE);
        this.adActive.setValue(Boolean.FALSE);
        this.isPlaying.setValue(Boolean.FALSE);
        this.isLive.setValue(Boolean.FALSE);
        this.isDvr.setValue(Boolean.FALSE);
        // True only for more than one item: two items give true, one item or a null list gives
        // false.
        this.hasMultiplePlaylistItems.setValue(config.items != null && config.items.size() > 1);
        this.isCasting.setValue(Boolean.FALSE);
        this.isPictureInPicture.setValue(Boolean.FALSE);
        // These three values are copied as they stand from config.visibility.
        this.fullscreenAllowed = config.visibility.chapters;
        this.controlsVisible = config.visibility.settingsMenu;
        this.playbackRate.setValue(config.visibility.playlist);
        this.hasNextChapter.setValue(false);
        // observeForever must be called on the main thread
        final PlayerViewModelObserver observer = new PlayerViewModelObserver(this, 0);
        // The field is assigned before registration, so onDetach removes this exact instance
        // whether it was added inline or through the handler.
        this.controlsObserver = observer;
        // On the main thread the observer is added at once; from any other thread the add is
        // posted to mainHandler and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.adsController.controlsState.observeForever(observer);
        } else {
            this.mainHandler.post(() -> this.adsController.controlsState.observeForever(observer));
        }
        this.streamType.setValue(StreamType.UNKNOWN);
        // A second plain list registration, on the player model's observer registry; onDetach
        // removes it.
        this.playerModel.observerRegistry.listeners.add(this);
        this.playlist.setValue(null);
        this.posterImage.setValue(null);
        // Chapter count starts from zero for each attach until a cues or playlist event sets it.
        this.cueCount = 0;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.setupEvents.removeListener(SetupEvent.SETUP_ERROR, this);
        this.setupEvents.removeListener(SetupEvent.READY, this);
        this.playerEvents.removeListener(CastEventType.FIRST_FRAME, this);
        this.playerEvents.removeListener(CastEventType.PLAYBACK_RATE_CHANGED, this);
        this.playerEvents.removeListener(CastEventType.PLAY, this);
        this.playerEvents.removeListener(CastEventType.BUFFER, this);
        this.playerEvents.removeListener(CastEventType.PAUSE, this);
        this.playerEvents.removeListener(CastEventType.ERROR, this);
        this.playlistEvents.removeListener(PlaylistEvent.PLAYLIST, this);
        this.playlistEvents.removeListener(PlaylistEvent.PLAYLIST_ITEM, this);
        this.playlistEvents.removeListener(PlaylistEvent.PLAYLIST_COMPLETE, this);
        this.muteEvents.removeListener(VolumeEventType.MUTE, this);
        this.fullscreenEvents.removeListener(FullscreenEvent.FULLSCREEN, this);
        this.seekEvents.removeListener(SeekEvent.SEEK, this);
        this.seekEvents.removeListener(SeekEvent.SEEKED, this);
        this.seekEvents.removeListener(SeekEvent.TIME, this);
        this.captionEvents.removeListener(CaptionEventType.CAPTIONS_LIST, this);
        this.captionEvents.removeListener(CaptionEventType.CAPTIONS_CHANGED, this);
        this.bufferEvents.removeListener(BufferEventType.BUFFER_CHANGE, this);
        this.adEvents.removeListener(AdEventKeys.AD_BREAK_START, this);
        this.adEvents.removeListener(AdEventKeys.AD_BREAK_END, this);
        this.seekRangeEvents.removeListener(PlaylistTransitionEventType.SEEK_RANGE, this);
        // The stored observer is taken and the field cleared before removal, so a repeated detach
        // passes null rather than the old observer.
        final PlayerViewModelObserver observer = this.controlsObserver;
        this.controlsObserver = null;
        // Same thread rule as attach: removal runs inline on the main thread and is posted to
        // mainHandler otherwise.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.adsController.controlsState.removeObserver(observer);
        } else {
            this.mainHandler.post(() -> this.adsController.controlsState.removeObserver(observer));
        }
        this.playerModel.observerRegistry.listeners.remove(this);
        // Both list registrations from onAttach are dropped last, after the dispatcher listeners
        // and the observer.
        this.listenerRegistry.listeners.remove(this);
    }

    @Override
    public final void onDestroy() {
        // fullscreenEvents is final and stays set; every other dispatcher, playerModel,
        // captionPlayer and listenerRegistry become null, so any later handler that reaches them
        // throws NullPointerException.
        super.onDestroy();
        this.playerEvents = null;
        this.playlistEvents = null;
        this.muteEvents = null;
        this.seekEvents = null;
        this.captionEvents = null;
        this.bufferEvents = null;
        this.setupEvents = null;
        this.adEvents = null;
        this.seekRangeEvents = null;
        this.playerModel = null;
        this.captionPlayer = null;
        this.listenerRegistry = null;
    }

    @Override
    public final void onPlay() {
        // Activity follows the playback bridge's isActive result; playerModel.playback.bridge must
        // be a PlaybackBridge or the cast throws.
        Boolean playing = ((PlaybackBridge) this.playerModel.playback.bridge).isActive();
        this.activityTracker.setActive(playing);
        // Recomputed on every play because hasNextChapter also depends on isPlaying.
        this.updateNextEnabled();
        // After a pause or an ad break, the first play re-shows the controls unless they are
        // suppressed or locked. It clears the flag, so later plays leave visibility alone.
        if (this.shouldResume) {
            this.shouldResume = false;
            this.setVisible(!(this.stateModel.controlsSuppressed || this.locked));
        }
    }

    @Override
    public final void onPlaylistItemLoaded(ErrorEvent event) {
        // The pending cue request is forgotten before the shared show path runs.
        this.cuesPending = false;
        this.onPlayRequested();
    }

    /**
     * Shared by onPlaylistItemLoaded and onMetadataUpdated. It shows the controls unless they are
     * suppressed or locked, marks the activity tracker active and turns the overlay on.
     */
    public final void onPlayRequested() {
        this.setVisible(!(this.stateModel.controlsSuppressed || this.locked));
        this.activityTracker.setActive(true);
        this.showOverlay.setValue(true);
    }

    @Override
    public final void onCuesChanged(VolumeEvent event) {
        // For example, level 3 gives cueCount 3 and hasChapters true, while level 0 gives false.
        this.cueCount = event.level;
        this.hasChapters.setValue(event.level > 0);
    }

    @Override
    public final void onCastPlaylist(TaggedWrapper wrapper) {
        if (wrapper.value != null) {
            this.hasMultiplePlaylistItems.setValue(true);
        }
    }

    @Override
    public final void onAutoplayChanged(AutoplayEvent event) {
        this.autoplayEnabled.setValue(event.enabled);
    }

    @Override
    public final void onPlaylistChanged(CueListEvent event) {
        this.cuesPending = false;
        // For example, four cues give playlistSize 4 and hasMultiplePlaylistItems true, and a
        // single cue gives false.
        this.playlistSize = event.cues.size();
        if (event.cues.size() > 1) {
            this.hasMultiplePlaylistItems.setValue(true);
        } else {
            this.hasMultiplePlaylistItems.setValue(false);
        }
    }

    @Override
    public final void onPlaylistItemsAvailable(PCTemplateBuilder builder) {
        if (builder.value != null) {
            this.hasMultiplePlaylistItems.setValue(true);
        }
    }

    @Override
    public final void onPlaylistLoaded(LevelsEvent event) {
        // The list is published before its size is read, so a null list would be published and
        // then throw at size().
        final List<?> playlist = event.levels;
        this.playlist.setValue(playlist);
        this.cueCount = event.currentIndex;
        int itemCount = playlist.size();
        // Needs at least two entries. With three entries and currentIndex 0, hasPlaylistItems is
        // true and hasChapters false. With fewer than two entries, hasChapters is left as it was.
        if (itemCount >= 2) {
            this.hasPlaylistItems.setValue(true);
            boolean hasPlaylistItems = this.cueCount > 0;
            this.hasChapters.setValue(hasPlaylistItems);
        } else {
            this.hasPlaylistItems.setValue(false);
        }
    }

    @Override
    public final void onPlaylistItem(TrackingEvent event) {
        // Thumbnail cues are cleared on every item, even when the index is unchanged.
        this.thumbnailCues.setValue(new ArrayList<>());
        // Time is reset only when the index changes. Index 2 arriving after index 2 keeps the
        // position, and index 2 after index 1 zeroes it.
        if (this.currentPlaylistIndex != event.index) {
            this.duration.setValue(0.0);
            this.position.setValue(0.0);
        }
        this.currentPlaylistIndex = event.index;
        // captureState starts at 101 for each item and becomes 103 if any track has kind
        // THUMBNAILS.
        this.captureState.setValue(101);
        MediaItem playlistItem = event.tracking;
        // getTracks is cast unchecked to a List of Caption; a different element type fails inside
        // the loop.
        for (Caption track : (List<Caption>) playlistItem.getTracks()) {
            if (track.getKind().equals(CaptionType.THUMBNAILS)) {
                this.captureState.setValue(103);
            }
        }
        // Clears playlist, hasPlaylistItems, adActive and showOverlay, so a new item starts
        // without the previous item's playlist or overlay.
        this.playlist.setValue(null);
        this.hasPlaylistItems.setValue(false);
        this.adActive.setValue(false);
        this.showOverlay.setValue(false);
        // event.context must be a PlayerEventManager; the poster comes from its playerState.image.
        this.posterImage.setValue(((PlayerEventManager) event.context)
                .playerState.image);
        for (Caption track : (List<Caption>) playlistItem.getTracks()) {
            if (track.getKind() == CaptionType.THUMBNAILS) {
                this.captureState.setValue(103);
            }
        }
        // A null title or description is published as an empty string, matching the values
        // onAttach sets.
        String title = playlistItem.title;
        if (title == null) {
            title = "";
        }
        String description = playlistItem.description;
        if (description == null) {
            description = "";
        }
        this.title.setValue(title);
        this.description.setValue(description);
    }

    @Override
    public final void onPosterChanged(final PlaybackRateEvent playbackRateEvent) {
        this.posterImage.setValue(playbackRateEvent.rate);
    }

    @Override
    public final void onAdBreakPause(final AdStartEvent AdStartEvent) {
        // Only remembers the break here; visibility changes later in onAdResume or on the next
        // play.
        this.shouldResume = true;
    }

    @Override
    public final void onAdStarted(final TimeRangeEvent e) {
        // adPlaying is set only when there is no external controller or it is disabled.
        // onTimeUpdate clears it under the same condition.
        if (this.playerModel.externalController == null || !this.playerModel.externalController.isEnabled()) {
            this.adPlaying.setValue(true);
        }
    }

    public final void updateNextEnabled() {
        // For example, index 2 with playlistSize 4 gives 2 < 3, so hasNext is true; index 3 gives
        // false. With playlistSize 0 the limit is -1, so hasNext is always false.
        boolean hasNext = this.currentPlaylistIndex < this.playlistSize - 1;
        // A null isPlaying counts as false, which makes hasNextChapter false.
        boolean isPlaying =  Boolean.TRUE.equals(this.isPlaying.getValue());
        this.hasNextChapter.setValue(isPlaying && hasNext);
    }

    public final void updateTimeline(final double position, final double duration) {
        MutableLiveData<StreamType> streamType = this.streamType;
        MutableLiveData<Boolean> isDvr = this.isDvr;
        MutableLiveData<Boolean> isLive = this.isLive;
        // A duration of -1 marks a live stream, anything below it a DVR window.
        if (duration == -1.0) {
            isLive.setValue(true);
            isDvr.setValue(false);
            streamType.setValue(StreamType.LIVE);
        } else if (duration < -1.0) {
            isDvr.setValue(Boolean.TRUE);
            isLive.setValue(Boolean.FALSE);
            streamType.setValue(StreamType.DVR);
        } else {
            streamType.setValue(StreamType.VOD);
            isLive.setValue(Boolean.FALSE);
            isDvr.setValue(false);
        }
        // duration is stored as passed, so a live stream keeps -1 and a DVR stream keeps its
        // negative value.
        this.duration.setValue(duration);
        // 30 is used when no DvrWindowConfig has been set; otherwise the threshold is the config's
        // b value.
        long dvrWindow = 30;
        DvrWindowConfig playerDvrWindow = this.dvrWindow.getValue();
        if (playerDvrWindow != null) {
            dvrWindow = playerDvrWindow.b;
        }
        // A negative position is shifted by the absolute duration. Duration -120 with position -20
        // gives 100, and non-negative positions pass through unchanged.
        double relativePosition = position;
        if (relativePosition < 0) {
            relativePosition = position + Math.abs(duration);
        }
        this.position.setValue(relativePosition);
        // A live stream is always at the edge. Otherwise the shifted position is compared with the
        // window: 100 >= 30 is true, and a VOD position of 10 is false.
        this.isAtLiveEdge.setValue(duration == -1.0 || relativePosition >= dvrWindow);
    }

    @Override
    public final void onTimeUpdate(DurationEvent event) {
        // A null stored duration is replaced by 0.0 before it is passed on.
        double duration = this.duration.getValue() != null ? this.duration.getValue() : 0.0;
        this.updateTimeline(event.getDuration(), duration);
        if (this.playerModel.externalController == null || !this.playerModel.externalController.isEnabled()) {
            this.adPlaying.setValue(false);
        }
        // Unlike most handlers, this shows the controls without checking suppression or the lock.
        this.setVisible(true);
    }

    @Override
    public final void onVisibilityRecheck() {
        // Same suppression and lock rule as onPlayRequested, with no other side effects.
        this.setVisible(!(this.stateModel.controlsSuppressed || this.locked));
    }

    @Override
    public final void refreshVisibility() {
        // The controls stay hidden while a pause or ad break is still waiting for the next play.
        this.setVisible(!this.shouldResume);
    }

    @Override
    public final void onPause() {
        // The flag lets the next onPlay re-show the controls; until then they are hidden.
        this.shouldResume = true;
        this.cuesPending = false;
        this.setVisible(false);
    }

    @Override
    public final void onMuteToggled(MediaEvent event) {
        this.setVisible(!(this.stateModel.controlsSuppressed || this.locked));
        // Visibility is re-applied first, then the next-item flag is recomputed.
        this.updateNextEnabled();
    }

    @Override
    public final void onMetadataUpdated(final LevelChangedEvent LevelChangedEvent) {
        this.onPlayRequested();
    }

    @Override
    public final void onPlayerStateUpdate(final CaptionsToggleEvent captionsEvent) {
        // isPlaying is updated before updateNextEnabled, which reads it.
        this.isPlaying.setValue(captionsEvent.enabled);
        this.updateNextEnabled();
    }

    @Override
    public final void onSeekRange(SeekRangeEvent event) {
        // The event's from value is passed as position and its to value as duration.
        this.updateTimeline(event.from, event.to);
    }

    @Override
    public final void onBufferProgress(RangeEvent event) {
        final double percent = event.end;
        // An end of -1 skips the update and keeps the last buffered value.
        if (percent != -1) {
            // The result is index times end over 100, truncated toward zero and made non-negative.
            // An index of 80 with an end of 50 gives 40.
            int bufferPercent = Double.valueOf(event.index * percent / 100.0).intValue();
            this.bufferedPercent.setValue(Math.abs(bufferPercent));
        }
    }

    @Override
    public final void onAdResume(final AdEvent AdEvent) {
        this.setVisible(!(this.stateModel.controlsSuppressed || this.locked));
    }

    @Override
    public final void requestCues() {
        final String jsonFunction = "WebResultHandler.getCues(JSON.stringify(playerInstance.getCues()));";
        // The script string is run through the player model's script executor with true as the
        // second argument, and cuesPending is set only after that call returns.
        this.playerModel.scriptExecutor.execute(jsonFunction, true);
        this.cuesPending = true;
    }

    public final LiveData<String> getChapterTitle() {
        DelegatingHandler metadataStore = this.metadataStore;
        // metadataStore.delegate must be a ProviderRegistry. The chapters provider is looked up,
        // and a present key with a null value also takes the fallback.
        ProviderRegistry providerRegistry = (ProviderRegistry) metadataStore.delegate;
        ControlsViewModel model = providerRegistry.providers.containsKey(PlayerConfig.CHAPTERS) ? (ControlsViewModel) providerRegistry
                .providers.get(PlayerConfig.CHAPTERS)
                : null;
        LiveData<String> liveData;
        if (model != null) {
            // The provider has to be a FullscreenViewModel or this cast throws.
            FullscreenViewModel viewModel = (FullscreenViewModel) model;
            liveData = viewModel.settings.chapterTitle;
        } else {
            // The fallback is a new LiveData holding an empty string. It is not stored or linked
            // to anything, so its observers never see later chapter titles.
            liveData = new MutableLiveData<>("");
        }
        return liveData;
    }

    public final LiveData<Boolean> isChapterVisible() {
        DelegatingHandler metadataStore = this.metadataStore;
        ProviderRegistry providerRegistry = (ProviderRegistry) metadataStore.delegate;
        // Same lookup as getChapterTitle; without a provider it returns an unlinked LiveData
        // holding false.
        ControlsViewModel model = providerRegistry.providers.containsKey(PlayerConfig.CHAPTERS) ? (ControlsViewModel) providerRegistry
                .providers.get(PlayerConfig.CHAPTERS)
                : null;
        LiveData<Boolean> liveData;
        if (model != null) {
            FullscreenViewModel viewModel = (FullscreenViewModel) model;
            liveData = viewModel.settings.chapterVisible;
        } else {
            liveData = new MutableLiveData<>(Boolean.FALSE);
        }
        return liveData;
    }

    public final LiveData<?> getThumbnailSource() {
        DelegatingHandler metadataStore = this.metadataStore;
        ProviderRegistry providerRegistry = (ProviderRegistry) metadataStore.delegate;
        // Same lookup again; the fallback LiveData holds no value at all.
        ControlsViewModel model = providerRegistry.providers.containsKey(PlayerConfig.CHAPTERS) ? (ControlsViewModel) providerRegistry
                .providers.get(PlayerConfig.CHAPTERS)
                : null;
        LiveData<?> liveData;
        if (model != null) {
            FullscreenViewModel viewModel = (FullscreenViewModel) model;
            liveData = viewModel.settings.thumbnailSource;
        } else {
            liveData = new MutableLiveData<>();
        }
        return liveData;
    }

    @Override
    public final void setLocked(boolean value) {
        // Setting the value it already has does nothing.
        if (this.locked != value) {
            this.locked = value;
            PlaybackState state = this.stateModel.playbackState;
            final boolean isError = state == PlaybackState.ERROR;
            final boolean isCompleted = state == PlaybackState.COMPLETE;
            // The base visibility is true when the bridge is active or the state is error, paused,
            // buffering, complete or idle.
            boolean visible = ((PlaybackBridge) this.playerModel.playback.bridge)
                    .isActive() || isError
                    || state == PlaybackState.PAUSED
                    || state == PlaybackState.BUFFERING
                    || this.stateModel.idle || isCompleted;
            // Locking always hides the controls, because locked is now true. Unlocking while
            // paused and not suppressed shows them.
            this.setVisible(visible && !(this.stateModel.controlsSuppressed || this.locked));
        }
    }
}
