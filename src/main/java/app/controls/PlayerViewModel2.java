/*
 * Turns player events into LiveData flags that drive the playback controls: play, idle, stall and
 * end state, previous and next buttons, spinner, title and description, and whether controls and
 * settings are enabled. onAttach resets the flags, stores the media config and subscribes to the
 * setup, playback, playlist, seek, ad, fullscreen and cast dispatchers; onDetach removes them and
 * clears the config; onDestroy drops most references, so the calls must run in that order.
 * Handlers share state such as adPlaying, pendingUpdate, the live flags and playlistSize, which
 * later handlers read. Overall visibility goes through super.setVisible, mostly from isBusy and
 * the locked flag.
 */
package app.controls;

import app.base.EventDispatcher;
import app.media.MediaItem;
import app.media.MediaSourceHelper;
import app.player.events.PlayerEventDispatcher;
import app.player.events.ListenerDispatcher;
import app.player.controls.PlayerControls;
import app.player.listeners.AdBreakEndListener;
import app.player.listeners.AdBreakStartListener;
import app.player.listeners.BufferListener;
import app.player.listeners.BufferListener2;
import app.player.listeners.CastListener3;
import app.player.listeners.ErrorListener;
import app.player.listeners.ErrorListener2;
import app.player.listeners.FullscreenListener;
import app.player.listeners.ItemListener;
import app.player.listeners.MediaEventListener;
import app.player.listeners.PauseListener;
import app.player.listeners.PlaylistCompleteListener;
import app.player.listeners.SeekEndListener;
import app.player.listeners.SeekListener;
import app.player.listeners.SeekedListener;
import app.player.listeners.TimeListener;
import app.player.model.PlayerHolder;
import app.player.model.PlayerModel;
import app.player.parcel.MediaConfig;
import app.player.state.ControlState;
import app.player.state.PlaybackState2;
import app.player.events.types.AdEventType;
import app.player.events.types.CastEvent;
import app.player.events.types.CastEventType;
import app.player.events.types.FullscreenEvent;
import app.player.events.types.PlaylistEvent;
import app.player.events.types.SeekEvent;
import app.player.events.types.SetupEvent;
import app.wrap.TaggedWrapper;
import player.bridge.PlayerBridge;
import player.events.AdEvent;
import player.events.AdStartEvent;
import player.events.CaptionsToggleEvent;
import player.events.DurationEvent;
import player.events.ErrorEvent;
import player.events.LevelChangedEvent;
import player.events.MediaEvent;
import player.events.MuteEvent;
import player.events.PlaylistLoadedEvent;
import player.events.SeekRangeEvent;
import player.events.TimeRangeEvent;
import player.events.TrackingEvent;

import androidx.lifecycle.MutableLiveData;

public final class PlayerViewModel2 extends ListenerController
        implements AdBreakEndListener,
        AdBreakStartListener,
        CastListener3,
        BufferListener,
        ErrorListener,
        FullscreenListener,
        PauseListener,
        BufferListener2,
        ItemListener,
        ErrorListener2,
        PlaylistCompleteListener,
        SeekEndListener,
        SeekListener,
        SeekedListener,
        MediaEventListener,
        TimeListener {

    /**
     * Set true when an ad break begins or the playlist completes, and false by endAdBreak. While
     * it is true, onStateChanged disables controls and settings.
     */
    public boolean adPlaying = false;

    /**
     * Set by endAdBreak and onErrorCleared. The next onReset consumes it once, restoring
     * visibility and calling refreshControls.
     */
    public boolean pendingUpdate = false;

    /**
     * Set by onError and cleared by onErrorCleared. While it is set, onComplete keeps the controls
     * hidden.
     */
    public boolean hasPendingError = false;

    public boolean isBuffering = false;

    /**
     * Maintained by updateLiveState. While it is true, onPlaybackResumed and onReset leave the
     * previous and next buttons as they are.
     */
    public boolean isLiveStream = false;

    /**
     * True while the last accepted seek range end was below -1; maintained by updateLiveState.
     */
    public boolean isLiveDvr = false;

    public int playlistIndex = 0;

    /**
     * Filled by onPlaylist. A value above 1 sets hasMultiplePlaylistItems in onReady,
     * onPlaybackResumed and onReset.
     */
    public int playlistSize = 0;

    public final PlayerModel playerModel;

    public final MutableLiveData isPlaying = new MutableLiveData();

    public final MutableLiveData isIdle = new MutableLiveData();

    public final MutableLiveData hasMultiplePlaylistItems = new MutableLiveData();

    public final MutableLiveData showPreviousButton = new MutableLiveData();

    public final MutableLiveData showNextButton = new MutableLiveData();

    public final MutableLiveData isStalled = new MutableLiveData();

    public final MutableLiveData isEnded = new MutableLiveData();

    public final MutableLiveData isPlayerActive = new MutableLiveData();

    public final MutableLiveData title = new MutableLiveData();

    public final MutableLiveData isControlsEnabled = new MutableLiveData();

    public final MutableLiveData description = new MutableLiveData();

    public final MutableLiveData isSettingsEnabled = new MutableLiveData();

    public final MutableLiveData isDisplayVisible = new MutableLiveData();

    public final MutableLiveData isLoaded = new MutableLiveData();

    public final MutableLiveData isSpinnerVisible = new MutableLiveData();

    public TaggedWrapper analyticsTracker;

    public PlayerHolder controller;

    public final PlayerControls dispatcher2;

    public MediaSourceHelper mediaSource;

    public ListenerDispatcher playbackEvents;

    public PlayerEventDispatcher setupEvents;

    public PlayerEventDispatcher playlistEvents;

    public ListenerDispatcher seekEvents;

    public PlayerEventDispatcher adEvents;

    public PlayerEventDispatcher fullscreenEvents;

    public final PlayerEventDispatcher castEvents;

    public MediaConfig config;

    /**
     * Copied into isDisplayVisible by onReset.
     */
    public boolean controlsVisibleDefault;

    public boolean autoPlayEnabled;

    public PlayerViewModel2(ControlState controlState,
                            PlayerHolder controller,
                            PlayerControls dispatcher2,
                            MediaSourceHelper mediaSource,
                            PlayerEventDispatcher setupEvents,
                            PlayerEventDispatcher adHandler,
                            ListenerDispatcher playbackEvents,
                            PlayerEventDispatcher playlistEvents,
                            ListenerDispatcher seekEvents,
                            PlayerEventDispatcher adEvents,
                            PlayerEventDispatcher fullscreenEvents,
                            PlayerEventDispatcher castEvents,
                            EventDispatcher events,
                            EventDispatcher eventDispatcher,
                            PlayerModel playerModel,
                            TaggedWrapper analyticsTracker) {
        // The ad handler dispatcher goes only to the superclass; this class keeps its own
        // dispatchers for subscription.
        super(adHandler, eventDispatcher, controlState, events, playerModel);
        this.playerModel = playerModel;
        this.analyticsTracker = analyticsTracker;
        this.controller = controller;
        this.dispatcher2 = dispatcher2;
        this.mediaSource = mediaSource;
        this.setupEvents = setupEvents;
        this.playbackEvents = playbackEvents;
        this.playlistEvents = playlistEvents;
        this.seekEvents = seekEvents;
        this.adEvents = adEvents;
        this.fullscreenEvents = fullscreenEvents;
        this.castEvents = castEvents;
    }

    @Override
    public final void onAttach(MediaConfig config) {
        super.onAttach(config);
        // Kept because onStateChanged, onPlaybackStarted and onReset read it; they throw if called
        // while it is null.
        this.config = config;
        isPlaying.setValue(false);
        isIdle.setValue(false);
        hasMultiplePlaylistItems.setValue(false);
        showPreviousButton.setValue(false);
        isStalled.setValue(false);
        showNextButton.setValue(false);
        isEnded.setValue(false);
        isPlayerActive.setValue(false);
        isLoaded.setValue(false);
        // The spinner starts visible while every state flag is false, until a later handler hides
        // it.
        isSpinnerVisible.setValue(true);
        setupEvents.subscribe(SetupEvent.READY, this);
        setupEvents.subscribe(SetupEvent.SETUP_ERROR, this);
        playbackEvents.subscribe(CastEventType.ERROR, this);
        playbackEvents.subscribe(CastEventType.PLAY, this);
        playbackEvents.subscribe(CastEventType.PAUSE, this);
        playbackEvents.subscribe(CastEventType.BUFFER, this);
        playlistEvents.subscribe(PlaylistEvent.PLAYLIST_COMPLETE, this);
        playlistEvents.subscribe(PlaylistEvent.PLAYLIST_ITEM, this);
        playlistEvents.subscribe(PlaylistEvent.PLAYLIST, this);
        seekEvents.subscribe(SeekEvent.SEEKED, this);
        seekEvents.subscribe(SeekEvent.SEEK, this);
        seekEvents.subscribe(SeekEvent.TIME, this);
        adEvents.subscribe(AdEventType.AD_BREAK_START, this);
        adEvents.subscribe(AdEventType.AD_BREAK_END, this);
        fullscreenEvents.subscribe(FullscreenEvent.FULLSCREEN, this);
        castEvents.subscribe(CastEvent.CAST, this);
        title.setValue("");
        description.setValue("");
        // isControlsEnabled follows config.fullscreen and isSettingsEnabled follows
        // config.controls, each defaulting to true when unset. config.visibility must be non-null.
        Boolean fullscreenValue = config.fullscreen;
        isControlsEnabled.setValue(fullscreenValue != null ? fullscreenValue.booleanValue() : true);
        Boolean controlsValue = config.controls;
        isSettingsEnabled.setValue(controlsValue != null ? controlsValue.booleanValue() : true);
        this.autoPlayEnabled = config.visibility.autoPlay;
    }


    @Override
    public final void onDetach() {
        super.onDetach();
        // Unsubscribes from every event subscribed in onAttach. It must run before onDestroy,
        // which nulls most of these dispatchers.
        setupEvents.unsubscribe(SetupEvent.SETUP_ERROR, this);
        setupEvents.unsubscribe(SetupEvent.READY, this);
        playbackEvents.unsubscribe(CastEventType.PLAY, this);
        playbackEvents.unsubscribe(CastEventType.PAUSE, this);
        playbackEvents.unsubscribe(CastEventType.ERROR, this);
        playbackEvents.unsubscribe(CastEventType.BUFFER, this);
        playlistEvents.unsubscribe(PlaylistEvent.PLAYLIST_COMPLETE, this);
        playlistEvents.unsubscribe(PlaylistEvent.PLAYLIST_ITEM, this);
        playlistEvents.unsubscribe(PlaylistEvent.PLAYLIST, this);
        seekEvents.unsubscribe(SeekEvent.SEEK, this);
        seekEvents.unsubscribe(SeekEvent.SEEKED, this);
        seekEvents.unsubscribe(SeekEvent.TIME, this);
        adEvents.unsubscribe(AdEventType.AD_BREAK_START, this);
        adEvents.unsubscribe(AdEventType.AD_BREAK_END, this);
        fullscreenEvents.unsubscribe(FullscreenEvent.FULLSCREEN, this);
        castEvents.unsubscribe(CastEvent.CAST, this);
        // Handlers that read config throw after this until the next onAttach.
        this.config = null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // castEvents is final and is not cleared. After this, onSeek, onSeekEnd and onReset would
        // throw on the null controller.
        this.controller = null;
        this.mediaSource = null;
        this.playbackEvents = null;
        this.playlistEvents = null;
        this.seekEvents = null;
        this.setupEvents = null;
        this.adEvents = null;
        this.fullscreenEvents = null;
        this.analyticsTracker = null;
    }


    @Override
    public final void setLocked(boolean locked) {
        // Skipping an unchanged value avoids a redundant visibility push.
        if (this.locked == locked) {
            return;
        }
        this.locked = locked;
        // Locking makes isBusy false, so locking always hides the controls; unlocking shows them
        // only when isBusy holds.
        super.setVisible(isBusy() ? true : false);
    }

    /**
     * Leaves ad mode: it unlocks without a visibility recompute, shows the spinner with controls,
     * settings and display disabled, and forces the controls visible. pendingUpdate makes the next
     * onReset recompute visibility and call refreshControls.
     */
    public final void endAdBreak() {
        this.adPlaying = false;
        locked = false;
        isBuffering = true;
        pendingUpdate = true;
        isPlaying.setValue(true);
        isIdle.setValue(false);
        isStalled.setValue(false);
        isEnded.setValue(false);
        hasMultiplePlaylistItems.setValue(false);
        showPreviousButton.setValue(false);
        showNextButton.setValue(false);
        isSpinnerVisible.setValue(true);
        isControlsEnabled.setValue(false);
        isSettingsEnabled.setValue(false);
        isDisplayVisible.setValue(false);
        super.setVisible(true);
    }

    /**
     * Visibility is set from isBusy before every state flag and the spinner are cleared; callers
     * set adPlaying first.
     */
    public final void refreshState() {
        super.setVisible(isBusy());
        hasMultiplePlaylistItems.setValue(false);
        showPreviousButton.setValue(false);
        showNextButton.setValue(false);
        isStalled.setValue(false);
        isEnded.setValue(false);
        isPlaying.setValue(false);
        isIdle.setValue(false);
        isDisplayVisible.setValue(false);
        isSpinnerVisible.setValue(false);
    }

    /**
     * Example: PAUSED, not casting and unlocked gives true. The same state while casting gives
     * false, as does any state other than the four listed when no ad is active.
     */
    public final boolean isBusy() {
        return (
                (playerModel.playbackState == PlaybackState2.BUFFERING
                        || playerModel.playbackState == PlaybackState2.ERROR
                        || playerModel.adActive
                        || playerModel.playbackState == PlaybackState2.PAUSED
                        || playerModel.playbackState == PlaybackState2.COMPLETE)
                        && !playerModel.isCasting && !this.locked
        );
    }

    @Override
    public final void onReady(MuteEvent muteEvent) {
        // isStalled is read before it is reset, so after onPlaybackStarted has set it true, this
        // call hides previous and next.
        Boolean stalledValue = (Boolean) isStalled.getValue();
        boolean stalled = stalledValue != null ? stalledValue.booleanValue() : false;

        hasMultiplePlaylistItems.setValue(playlistSize > 1);
        boolean showButtons = !stalled;
        showPreviousButton.setValue(showButtons);
        showNextButton.setValue(showButtons);
        isStalled.setValue(false);
        isPlaying.setValue(false);
        isIdle.setValue(false);
        // Starts out as ended, then switches to playing when unmuted. With muted false and stalled
        // false, the result is isPlaying true, isEnded false and both buttons shown.
        isEnded.setValue(true);
        if (!muteEvent.muted) {
            isPlaying.setValue(true);
            isIdle.setValue(false);
            isEnded.setValue(false);
        }

        super.setVisible(isBusy() ? true : false);
    }

    @Override
    public final void onSeek(DurationEvent durationEvent) {
        // Shows the controls during a seek unless the controller's adManager exists and its a()
        // returns true; a null adManager counts as no ad.
        com.jwplayer.a.g_2 adManager = this.controller.adManager;
        if (adManager == null || !adManager.a()) {
            super.setVisible(true);
        }
    }

    @Override
    public final void onSeekEnd(TimeRangeEvent timeRangeEvent) {
        // Mirrors onSeek, hiding the controls once the seek ends, under the same adManager check.
        com.jwplayer.a.g_2 adManager = this.controller.adManager;
        if (adManager == null || !adManager.a()) {
            super.setVisible(false);
        }
    }

    @Override
    public final void onStateChanged(CaptionsToggleEvent item) {
        // Loaded and player-active follow the event's enabled flag. Controls and settings are
        // enabled only when config allows them and no ad is playing.
        isLoaded.setValue(item.enabled);
        isPlayerActive.setValue(item.enabled);
        Boolean fullscreenValue = config.fullscreen;
        isControlsEnabled.setValue((fullscreenValue != null ? fullscreenValue.booleanValue() : true) && !adPlaying);
        Boolean controlsValue = config.controls;
        isSettingsEnabled.setValue((controlsValue != null ? controlsValue.booleanValue() : true) && !adPlaying);
    }

    @Override
    public final void onPlaybackResumed(MediaEvent mediaEvent) {
        // Visible unless casting or locked. During a live stream the previous and next buttons
        // keep their earlier value.
        super.setVisible(playerModel.isCasting || locked ? false : true);
        isPlaying.setValue(true);
        isIdle.setValue(false);
        isEnded.setValue(false);
        isStalled.setValue(false);
        hasMultiplePlaylistItems.setValue(playlistSize > 1);
        if (!isLiveStream) {
            showPreviousButton.setValue(true);
            showNextButton.setValue(true);
        }
    }

    @Override
    public final void onErrorCleared(AdEvent adEvent) {
        // Only flags are touched here; the visibility refresh waits for the next onReset, which
        // consumes pendingUpdate.
        hasPendingError = false;
        pendingUpdate = true;
    }


    @Override
    public final void onError(AdStartEvent errorEvent) {
        // Remembered so onComplete keeps the controls hidden until onErrorCleared.
        hasPendingError = true;
        isSpinnerVisible.setValue(false);
        super.setVisible(false);
    }


    @Override
    public final void onPlaylistComplete(LevelChangedEvent levelChangedEvent) {
        // Handled the same way as onAdBreakBegin.
        this.adPlaying = true;
        this.refreshState();
    }


    @Override
    public final void updateLiveState(SeekRangeEvent seekRangeEvent) {
        double to = seekRangeEvent.to;
        // Accepts only changes of mode: a repeated -1 while live, or a repeated end below -1 while
        // in DVR, is ignored. Example: a first to = -1 sets isLiveStream and hides both buttons;
        // to = -30 then sets isLiveDvr, clears isLiveStream and shows them; to = 120 clears both
        // flags and leaves the buttons untouched.
        if ((to != -1.0 || !this.isLiveStream) && (to >= -1.0 || !this.isLiveDvr)) {
            MutableLiveData showNextButton = this.showNextButton;
            MutableLiveData showPreviousButton = this.showPreviousButton;
            if (to < -1.0) {
                this.isLiveDvr = true;
                showPreviousButton.setValue(true);
                showNextButton.setValue(true);
            } else {
                this.isLiveDvr = false;
            }

            if (seekRangeEvent.to == -1.0) {
                this.isLiveStream = true;
                showPreviousButton.setValue(false);
                showNextButton.setValue(false);
            } else {
                this.isLiveStream = false;
            }

        }
    }

    @Override
    public final void onAdBreakBegin(ErrorEvent errorEvent) {
        // Sets adPlaying before refreshState, so a later onStateChanged keeps controls disabled.
        this.adPlaying = true;
        this.refreshState();
    }

    @Override
    public final void onAdBreak() {
        // Only delegates; the pendingUpdate set there defers the full refresh to onReset.
        this.endAdBreak();
    }

    @Override
    public final void onMetadataChanged(TrackingEvent trackingEvent) {
        // The tracking item must be non-null; a null title or description shows as an empty
        // string.
        MediaItem item = trackingEvent.tracking;
        String itemTitle = item.title;
        String titleText = itemTitle == null ? "" : itemTitle;
        String itemDescription = item.description;
        String descriptionText = itemDescription != null ? itemDescription : "";
        this.title.setValue(titleText);
        this.description.setValue(descriptionText);
        this.playlistIndex = trackingEvent.index;
        // Unlocks by a direct field write, so unlike setLocked no visibility is pushed here.
        this.locked = false;
    }

    @Override
    public final void onPlaybackStarted() {
        // Sets the stalled flag, which the following onReady reads to hide previous and next. It
        // also restores controls and settings from config after endAdBreak disabled them.
        this.isBuffering = false;
        super.setVisible(this.playerModel.isCasting || this.locked ? false : true);
        this.isStalled.setValue(true);
        this.isPlaying.setValue(false);
        this.isIdle.setValue(false);
        this.hasMultiplePlaylistItems.setValue(false);
        this.showPreviousButton.setValue(false);
        this.showNextButton.setValue(false);
        this.isEnded.setValue(false);
        Boolean fullscreenValue = this.config.fullscreen;
        this.isControlsEnabled.setValue(fullscreenValue != null ? fullscreenValue.booleanValue() : true);
        Boolean controlsValue = this.config.controls;
        this.isSettingsEnabled.setValue(controlsValue != null ? controlsValue.booleanValue() : true);
        this.isSpinnerVisible.setValue(false);
    }

    @Override
    public final void onReset() {
        this.isBuffering = false;
        this.isSpinnerVisible.setValue(false);
        this.isPlaying.setValue(false);
        this.isIdle.setValue(true);
        if (!this.isLiveStream) {
            this.showPreviousButton.setValue(true);
            this.showNextButton.setValue(true);
        }

        this.isEnded.setValue(false);
        this.isStalled.setValue(false);
        this.hasMultiplePlaylistItems.setValue(this.playlistSize > 1);
        Boolean fullscreenValue = this.config.fullscreen;
        // Controls and settings stay disabled while the bridge reports isAvailable; the bridge
        // must be a PlayerBridge or the cast throws.
        this.isControlsEnabled.setValue((fullscreenValue != null ? fullscreenValue.booleanValue() : true)
                && !((PlayerBridge) this.controller.bridgeHolder.bridge).isAvailable());
        Boolean controlsValue = this.config.controls;
        this.isSettingsEnabled.setValue((controlsValue != null ? controlsValue.booleanValue() : true)
                && !((PlayerBridge) this.controller.bridgeHolder.bridge).isAvailable());
        this.isDisplayVisible.setValue(this.controlsVisibleDefault);
        // pendingUpdate is one-shot: it is cleared before refreshing, so later resets skip the
        // visibility push.
        if (this.pendingUpdate) {
            this.pendingUpdate = false;
            super.setVisible(!(this.playerModel.isCasting || this.locked));
            this.refreshControls();
        }

    }

    @Override
    public final void onComplete() {
        // Shown at completion only when not casting, unlocked and with no pending error.
        super.setVisible(!playerModel.isCasting && !locked && !hasPendingError);
        isStalled.setValue(false);
        isPlaying.setValue(false);
        isIdle.setValue(false);
        isEnded.setValue(true);
    }

    @Override
    public final void onPlaylist(PlaylistLoadedEvent playlistEvent) {
        // Only the size is stored; it takes effect at the next handler that writes
        // hasMultiplePlaylistItems.
        this.playlistSize = playlistEvent.playlist.size();
    }

}
