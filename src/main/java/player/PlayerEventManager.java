/*
 * Routes listener registration and removal to per-category event dispatchers, applies new media
 * configurations, stops playback, and measures idle time across lifecycle callbacks. The
 * constructor stores every collaborator, subscribes to resume, pause and destroy, posts a startup
 * task and seeds the timing listener with an entry. b(EventType, EventListener) and d translate an
 * EventType ordinal into one dispatcher plus a sub-event, so both switches depend on the enum's
 * declaration order. f validates and stores a MediaConfig, pushes it to the UI and control
 * visibility on the main thread, then hands it to the controller. g either reloads that stored
 * config at the current position or stops playback through the script bridge, and onDestroy sets
 * the flag that turns f into a no-op and tears down subscriptions, controls and the ad session.
 */
package player;

import lifecycle.DestroyAware;
import lifecycle.StartAware;
import lifecycle.CreateAware;
import lifecycle.LifecycleEvent;

import core.ControllerListener;
import core.PlayerConfig;
import core.PlaybackState;

import events.EventListener;
import player.events.EventType;
import player.events.ErrorDetailEvent;

import media.EventBus;
import media.MediaControllerImpl;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import ui.PlayerUiController;
import ui.EventDispatcher;

import com.jwplayer.lifecycle.LifecycleEventDispatcher;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import app.tracking.TrackingRegistry;

import playback.PlayerController;
import playback.PlayerModel;

import app.player.events.ListenerDispatcher;
import dispatchers.StateDispatcher;
import app.player.events.ViewabilityDispatcher;

import eventtypes.AdEvent;
import eventtypes.AudioEventType;
import eventtypes.BufferEventType;
import eventtypes.CaptionEventType;
import eventtypes.CastEvent;
import eventtypes.ControlsEvent;
import eventtypes.SetupEvent;
import eventtypes.MetaEvent;
import eventtypes.OpenCloseEventType;
import eventtypes.PlaybackEventType;
import eventtypes.PlaylistEvent;
import eventtypes.QualityEventType;
import eventtypes.PlaybackControlEvent;
import eventtypes.FullscreenEvent;
import eventtypes.SeekEvent;
import eventtypes.ViewabilityEvent;
import eventtypes.VolumeEvent;

import work.Task;

import app.cloudinary.DelegatingHandler;

import app.task.TaskRunner;

import app.player.parcel.MediaConfig;
import app.player.parcel.MediaConfigBuilder;
import app.player.parcel.ControlVisibility;
import config.ControlSet;

import app.controls.ControlsViewModel;
import viewmodels.ControlbarViewModel;
import viewmodels.CenterControlsViewModel;
import app.controls.MediaInfoController;

import errors.ErrorReporter;
import ads.AdHandler;
import ads.AdSession;
import telemetry.Telemetry;
import state.ActivationState;
import jsbridge.PlayerControls;
import analytics.Analytics;
import adstate.AdState;
import timing.TimingListener;
import timing.TimingEntry;
import text.AttributeBuilder;
import advertising.AdInfo;
import js.LicenseStage;
import player.bridge.PlayerBridge;
import callback.PlayerCallback;
import cast.CastHelper;

import androidx.work.impl.background.greedy.a_2;

/**
 * The no-argument b() and a() overrides bracket a timed span: b() stamps a start time on each
 * timing listener and a() adds the span to that listener's entries. onDestroy undoes the bus
 * subscriptions that a() makes.
 */
public final class PlayerEventManager implements DestroyAware, StartAware, CreateAware, ControllerListener {
    public final ListenerDispatcher adEvents;
    public final TrackingRegistry adManager;
    public final AdHandler adHandler;
    public final AdSession adSession;
    public final ListenerDispatcher audioEvents;
    public final ListenerDispatcher bufferEvents;
    public final ListenerDispatcher captionEvents;
    public final ListenerDispatcher castEvents;
    public final ListenerDispatcher controlsEvents;
    public final CastHelper castHelper;
    /**
     * Written only by onDestroy. Once it is true, f returns at once, so a config delivered after
     * destruction is dropped rather than pushed into controls that have already been destroyed and
     * cleared.
     */
    public boolean destroyed;
    public final ListenerDispatcher dialogEvents;
    public final Analytics analytics;
    public final EventBus eventBus;
    public final ListenerDispatcher fullscreenEvents;
    public final Handler handler;
    public final PlayerControls jsBridge;
    /**
     * Raw set that holds TimingListener instances; every loop casts it back. CopyOnWriteArraySet
     * iterates over a snapshot, so an add from another thread during a loop raises no
     * ConcurrentModificationException, and adding the same listener twice keeps a single copy.
     */
    public final CopyOnWriteArraySet listeners;
    public final StateDispatcher playerEvents;
    public final ListenerDispatcher interactionEvents;
    /**
     * Subscribed to eventBus in a() and unsubscribed in onDestroy, together with viewableEvents.
     */
    public final ViewabilityDispatcher playlistHandler;
    public final ListenerDispatcher playlistEvents;
    public final PlayerController playerController;
    public final PlayerModel playerState;
    public final PlayerUiController playerManager;
    public final ErrorReporter reporter;
    /**
     * d treats its delegate as a CopyOnWriteArraySet when handling ordinal 14.
     */
    public final DelegatingHandler errorCache;
    public final StateDispatcher seekEvents;
    /**
     * Serves two roles: it receives VIEWABLE listeners through b and d, and it is also an eventBus
     * subscriber between a() and onDestroy.
     */
    public final ViewabilityDispatcher viewableEvents;
    public final ListenerDispatcher setupEvents;
    public final ListenerDispatcher qualityEvents;
    public final Telemetry telemetry;
    public final StateDispatcher metaEvents;
    public final ActivationState viewHolder;
    public final ListenerDispatcher volumeEvents;

    /**
     * Every field is assigned before the lifecycle observers are added and the startup task is
     * posted. Both of those later steps can lead back into this object, so they need its state to
     * be complete first.
     */
    public PlayerEventManager(LifecycleEventDispatcher dispatcher, Handler handler, PlayerCallback callback, PlayerController controller, Task task, PlayerModel state, TrackingRegistry manager, ErrorReporter errorReporter, DelegatingHandler errorList, AdHandler adHandler, TimingListener timingListener, EventBus eventBus, Analytics analytics, ViewabilityDispatcher handler2, StateDispatcher playerEvents, ListenerDispatcher adEvents, ListenerDispatcher audioEvents, ListenerDispatcher bufferEvents, ListenerDispatcher captionEvents, ListenerDispatcher controlsEvents, StateDispatcher metaEvents, ListenerDispatcher playlistEvents, ListenerDispatcher qualityEvents, ListenerDispatcher interactionEvents, ListenerDispatcher dialogEvents, StateDispatcher seekEvents, ViewabilityDispatcher handler3, ListenerDispatcher volumeEvents, ListenerDispatcher setupEvents, ListenerDispatcher fullscreenEvents, ListenerDispatcher castEvents, PlayerUiController viewManager, ActivationState viewHolder, Telemetry telemetry, AdSession session, CastHelper castHelper, PlayerControls jsBridge) {
        super();
        this.listeners = new CopyOnWriteArraySet();
        this.handler = handler;
        this.playerController = controller;
        this.playerState = state;
        this.adManager = manager;
        this.reporter = errorReporter;
        this.castHelper = castHelper;
        this.errorCache = errorList;
        this.adHandler = adHandler;
        this.eventBus = eventBus;
        this.analytics = analytics;
        this.playlistHandler = handler2;
        this.playerEvents = playerEvents;
        this.adEvents = adEvents;
        this.audioEvents = audioEvents;
        this.bufferEvents = bufferEvents;
        this.captionEvents = captionEvents;
        this.controlsEvents = controlsEvents;
        this.metaEvents = metaEvents;
        this.playlistEvents = playlistEvents;
        this.qualityEvents = qualityEvents;
        this.interactionEvents = interactionEvents;
        this.dialogEvents = dialogEvents;
        this.seekEvents = seekEvents;
        this.viewableEvents = handler3;
        this.volumeEvents = volumeEvents;
        this.setupEvents = setupEvents;
        this.fullscreenEvents = fullscreenEvents;
        this.castEvents = castEvents;
        this.playerManager = viewManager;
        this.viewHolder = viewHolder;
        this.telemetry = telemetry;
        this.adSession = session;
        this.jsBridge = jsBridge;
        // Subscribes this object to three lifecycle events. The dispatcher decides which of the
        // interface callbacks each event invokes.
        dispatcher.addObserver(LifecycleEvent.ON_RESUME, this);
        dispatcher.addObserver(LifecycleEvent.ON_PAUSE, this);
        dispatcher.addObserver(LifecycleEvent.ON_DESTROY, this);
        // The task, wrapped in a TaskRunner with the integer 25, is posted to the handler and runs
        // later on that handler's thread, after the constructor has returned. onDestroy posts a
        // TaskRunner built from this object and 26 in the same way.
        handler.post(new TaskRunner(task, 25));
        this.listeners.add(timingListener);
        // The set was created a few lines above and holds only the injected timing listener at
        // this point, so this loop seeds exactly one listener. Its "se" key is the entry that a()
        // later adds idle time to. Map.put replaces any earlier "se" entry, so an old idleTime
        // total is discarded.
        for (TimingListener listener : (CopyOnWriteArraySet<TimingListener>) this.listeners) {
            TimingEntry entry = new TimingEntry("se");
            listener.timings.entries.put("se", entry);
        }
    }

    @Override
    public final void a() {
        // These subscriptions stay in place until onDestroy removes the same two objects from the
        // bus.
        this.eventBus.subscribers.add(this.playlistHandler);
        this.eventBus.subscribers.add(this.viewableEvents);
        // Add the time elapsed since b() to every timing entry
        for (TimingListener listener : (CopyOnWriteArraySet<TimingListener>) this.listeners) {
            // A start time of 0 or less counts as unset and adds nothing. For example, if b()
            // stamped 10000 ms and elapsedRealtime now reads 12500, then every entry's idleTime
            // grows by 2500. startTime is not cleared here, so the next a() measures from the same
            // stamp again unless b() runs in between.
            if (listener.startTime > 0L) {
                // elapsedRealtime is monotonic and keeps counting during device sleep, so
                // wall-clock changes cannot make the elapsed value negative.
                long elapsed = SystemClock.elapsedRealtime() - listener.startTime;
                Iterator iterator = listener.timings.entries.entrySet().iterator();
                while (iterator.hasNext()) {
                    ((TimingEntry) ((Map.Entry) iterator.next()).getValue()).idleTime += elapsed;
                }
            }
        }
    }

    /**
     * Registers a listener for one public event type by forwarding to the dispatcher that owns
     * that category, and returns that dispatcher's addListener result. Any ordinal that has no
     * case, including values above 66, returns false and registers nothing.
     */
    public final boolean b(EventType type, EventListener listener) {
        // The mapping is keyed by ordinal, not by constant. Reordering or inserting EventType
        // constants silently routes listeners to the wrong event. For example, ordinal 49 goes to
        // playerEvents PLAY and ordinal 8 to playerEvents COMPLETE. d must keep the same
        // ordinal-to-event pairs so that a removal matches its registration.
        return switch(type.ordinal()) {
            case 0 -> this.captionEvents.addListener(CaptionEventType.CAPTION_TEXT, listener);
            case 1 -> this.captionEvents.addListener(CaptionEventType.CAPTIONS_LIST, listener);
            case 2 -> this.captionEvents.addListener(CaptionEventType.CAPTIONS_CHANGED, listener);
            case 3 -> this.metaEvents.addListener(MetaEvent.META, listener);
            case 4 -> this.bufferEvents.addListener(BufferEventType.BUFFER_CHANGE, listener);
            case 5 -> this.controlsEvents.addListener(ControlsEvent.CONTROLS, listener);
            case 6 -> this.controlsEvents.addListener(ControlsEvent.CONTROLBAR_VISIBILITY, listener);
            case 7 -> this.playlistEvents.addListener(PlaylistEvent.PLAYLIST_COMPLETE, listener);
            case 8 -> this.playerEvents.addListener(PlaybackEventType.COMPLETE, listener);
            case 9 -> this.controlsEvents.addListener(ControlsEvent.DISPLAY_CLICK, listener);
            case 10 -> this.playerEvents.addListener(PlaybackEventType.FIRST_FRAME, listener);
            case 11 -> this.seekEvents.addListener(SeekEvent.SEEKED, listener);
            case 12 -> this.playerEvents.addListener(PlaybackEventType.PLAYBACK_RATE_CHANGED, listener);
            case 13 -> this.viewableEvents.addListener(ViewabilityEvent.VIEWABLE, listener);
            case 14 -> throw new ClassCastException();
            case 15 -> throw new ClassCastException();
            case 16 -> throw new ClassCastException();
            case 17 -> this.dialogEvents.addListener(OpenCloseEventType.OPEN, listener);
            case 18 -> this.dialogEvents.addListener(OpenCloseEventType.CLOSE, listener);
            case 19 -> this.interactionEvents.addListener(PlaybackControlEvent.PLAY, listener);
            case 20 -> this.interactionEvents.addListener(PlaybackControlEvent.OPEN, listener);
            case 21 -> this.interactionEvents.addListener(PlaybackControlEvent.CLOSE, listener);
            case 22 -> this.adEvents.addListener(AdEvent.BEFORE_COMPLETE, listener);
            case 23 -> this.adEvents.addListener(AdEvent.BEFORE_PLAY, listener);
            case 24 -> this.adEvents.addListener(AdEvent.AD_BREAK_START, listener);
            case 25 -> this.adEvents.addListener(AdEvent.AD_BREAK_END, listener);
            case 26 -> this.adEvents.addListener(AdEvent.AD_BREAK_IGNORED, listener);
            case 27 -> this.adEvents.addListener(AdEvent.AD_CLICK, listener);
            case 28 -> this.adEvents.addListener(AdEvent.AD_COMPANIONS, listener);
            case 29 -> this.adEvents.addListener(AdEvent.AD_COMPLETE, listener);
            case 30 -> this.adEvents.addListener(AdEvent.AD_ERROR, listener);
            case 31 -> this.adEvents.addListener(AdEvent.AD_IMPRESSION, listener);
            case 32 -> this.adEvents.addListener(AdEvent.AD_WARNING, listener);
            case 33 -> this.adEvents.addListener(AdEvent.AD_LOADED, listener);
            case 34 -> this.adEvents.addListener(AdEvent.AD_LOADED_XML, listener);
            case 35 -> this.adEvents.addListener(AdEvent.AD_META, listener);
            case 36 -> this.adEvents.addListener(AdEvent.AD_PAUSE, listener);
            case 37 -> this.adEvents.addListener(AdEvent.AD_PLAY, listener);
            case 38 -> this.adEvents.addListener(AdEvent.AD_REQUEST, listener);
            case 39 -> this.adEvents.addListener(AdEvent.AD_SCHEDULE, listener);
            case 40 -> this.adEvents.addListener(AdEvent.AD_SKIPPED, listener);
            case 41 -> this.adEvents.addListener(AdEvent.AD_STARTED, listener);
            case 42 -> this.adEvents.addListener(AdEvent.AD_TIME, listener);
            case 43 -> this.adEvents.addListener(AdEvent.AD_VIEWABLE_IMPRESSION, listener);
            case 45 -> this.setupEvents.addListener(SetupEvent.READY, listener);
            case 46 -> this.setupEvents.addListener(SetupEvent.SETUP_ERROR, listener);
            case 47 -> this.playlistEvents.addListener(PlaylistEvent.PLAYLIST, listener);
            case 48 -> this.playlistEvents.addListener(PlaylistEvent.PLAYLIST_ITEM, listener);
            case 49 -> this.playerEvents.addListener(PlaybackEventType.PLAY, listener);
            case 50 -> this.playerEvents.addListener(PlaybackEventType.PAUSE, listener);
            case 51 -> this.playerEvents.addListener(PlaybackEventType.BUFFER, listener);
            case 52 -> this.playerEvents.addListener(PlaybackEventType.IDLE, listener);
            case 53 -> this.playerEvents.addListener(PlaybackEventType.WARNING, listener);
            case 54 -> this.playerEvents.addListener(PlaybackEventType.ERROR, listener);
            case 55 -> this.seekEvents.addListener(SeekEvent.SEEK, listener);
            case 56 -> this.seekEvents.addListener(SeekEvent.TIME, listener);
            case 57 -> this.fullscreenEvents.addListener(FullscreenEvent.FULLSCREEN, listener);
            case 58 -> this.castEvents.addListener(CastEvent.CAST, listener);
            case 59 -> this.qualityEvents.addListener(QualityEventType.LEVELS, listener);
            case 60 -> this.qualityEvents.addListener(QualityEventType.LEVELS_CHANGED, listener);
            case 61 -> this.qualityEvents.addListener(QualityEventType.VISUAL_QUALITY, listener);
            case 62 -> this.audioEvents.addListener(AudioEventType.AUDIO_TRACKS, listener);
            case 63 -> this.volumeEvents.addListener(VolumeEvent.MUTE, listener);
            case 64 -> this.volumeEvents.addListener(VolumeEvent.VOLUME, listener);
            case 65 -> this.audioEvents.addListener(AudioEventType.AUDIO_TRACK_CHANGED, listener);
            case 66 -> this.metaEvents.addListener(MetaEvent.METADATA_CUE_PARSED, listener);
            // Unknown ordinals fall through to false instead of throwing, so callers learn of an
            // unsupported type only from the return value.
            default -> false;
        };
    }

    @Override
    public final void b() {
        // The getClass() call has no other effect; it throws NullPointerException if telemetry is
        // null.
        this.telemetry.getClass();
        for (TimingListener listener : (CopyOnWriteArraySet<TimingListener>) this.listeners) {
            // Overwrites any earlier stamp. Calling b() twice before a() therefore measures only
            // from the second call.
            listener.startTime = SystemClock.elapsedRealtime();
        }
    }

    public final void c() {
        // Releases the script bridge. g later calls evaluate on the same bridge, so the order of
        // these two calls decides whether a stop can still be sent.
        this.jsBridge.release();
    }

    /**
     * Mirror of b(EventType, EventListener): it forwards removal to the same dispatcher and
     * sub-event and returns that dispatcher's removeListener result. Unlisted ordinals return
     * false.
     */
    public final boolean d(EventType type, EventListener listener) {
        return switch(type.ordinal()) {
            case 0 -> this.captionEvents.removeListener(CaptionEventType.CAPTION_TEXT, listener);
            case 1 -> this.captionEvents.removeListener(CaptionEventType.CAPTIONS_LIST, listener);
            case 2 -> this.captionEvents.removeListener(CaptionEventType.CAPTIONS_CHANGED, listener);
            case 3 -> this.metaEvents.removeListener(MetaEvent.META, listener);
            case 4 -> this.bufferEvents.removeListener(BufferEventType.BUFFER_CHANGE, listener);
            case 5 -> this.controlsEvents.removeListener(ControlsEvent.CONTROLS, listener);
            case 6 -> this.controlsEvents.removeListener(ControlsEvent.CONTROLBAR_VISIBILITY, listener);
            case 7 -> this.playlistEvents.removeListener(PlaylistEvent.PLAYLIST_COMPLETE, listener);
            case 8 -> this.playerEvents.removeListener(PlaybackEventType.COMPLETE, listener);
            case 9 -> this.controlsEvents.removeListener(ControlsEvent.DISPLAY_CLICK, listener);
            case 10 -> this.playerEvents.removeListener(PlaybackEventType.FIRST_FRAME, listener);
            case 11 -> this.seekEvents.removeListener(SeekEvent.SEEKED, listener);
            case 12 -> this.playerEvents.removeListener(PlaybackEventType.PLAYBACK_RATE_CHANGED, listener);
            case 13 -> this.viewableEvents.removeListener(ViewabilityEvent.VIEWABLE, listener);
            // Ordinals 14 to 16 take only a null listener, which is removed from a collection held
            // by errorCache, adHandler or reporter. Any other listener throws ClassCastException,
            // and the result is whatever remove(null) reports.
            case 14 -> {
                if (listener != null) {
                    throw new ClassCastException();
                }
                yield ((CopyOnWriteArraySet) this.errorCache.delegate).remove(null);
            }
            case 15 -> {
                if (listener != null) {
                    throw new ClassCastException();
                }
                yield this.adHandler.pending.remove(null);
            }
            case 16 -> {
                if (listener != null) {
                    throw new ClassCastException();
                }
                yield this.reporter.errors.remove(null);
            }
            case 17 -> this.dialogEvents.removeListener(OpenCloseEventType.OPEN, listener);
            case 18 -> this.dialogEvents.removeListener(OpenCloseEventType.CLOSE, listener);
            case 19 -> this.interactionEvents.removeListener(PlaybackControlEvent.PLAY, listener);
            case 20 -> this.interactionEvents.removeListener(PlaybackControlEvent.OPEN, listener);
            case 21 -> this.interactionEvents.removeListener(PlaybackControlEvent.CLOSE, listener);
            case 22 -> this.adEvents.removeListener(AdEvent.BEFORE_COMPLETE, listener);
            case 23 -> this.adEvents.removeListener(AdEvent.BEFORE_PLAY, listener);
            case 24 -> this.adEvents.removeListener(AdEvent.AD_BREAK_START, listener);
            case 25 -> this.adEvents.removeListener(AdEvent.AD_BREAK_END, listener);
            case 26 -> this.adEvents.removeListener(AdEvent.AD_BREAK_IGNORED, listener);
            case 27 -> this.adEvents.removeListener(AdEvent.AD_CLICK, listener);
            case 28 -> this.adEvents.removeListener(AdEvent.AD_COMPANIONS, listener);
            case 29 -> this.adEvents.removeListener(AdEvent.AD_COMPLETE, listener);
            case 30 -> this.adEvents.removeListener(AdEvent.AD_ERROR, listener);
            case 31 -> this.adEvents.removeListener(AdEvent.AD_IMPRESSION, listener);
            case 32 -> this.adEvents.removeListener(AdEvent.AD_WARNING, listener);
            case 33 -> this.adEvents.removeListener(AdEvent.AD_LOADED, listener);
            case 34 -> this.adEvents.removeListener(AdEvent.AD_LOADED_XML, listener);
            case 35 -> this.adEvents.removeListener(AdEvent.AD_META, listener);
            case 36 -> this.adEvents.removeListener(AdEvent.AD_PAUSE, listener);
            case 37 -> this.adEvents.removeListener(AdEvent.AD_PLAY, listener);
            case 38 -> this.adEvents.removeListener(AdEvent.AD_REQUEST, listener);
            case 39 -> this.adEvents.removeListener(AdEvent.AD_SCHEDULE, listener);
            case 40 -> this.adEvents.removeListener(AdEvent.AD_SKIPPED, listener);
            case 41 -> this.adEvents.removeListener(AdEvent.AD_STARTED, listener);
            case 42 -> this.adEvents.removeListener(AdEvent.AD_TIME, listener);
            case 43 -> this.adEvents.removeListener(AdEvent.AD_VIEWABLE_IMPRESSION, listener);
            case 45 -> this.setupEvents.removeListener(SetupEvent.READY, listener);
            case 46 -> this.setupEvents.removeListener(SetupEvent.SETUP_ERROR, listener);
            case 47 -> this.playlistEvents.removeListener(PlaylistEvent.PLAYLIST, listener);
            case 48 -> this.playlistEvents.removeListener(PlaylistEvent.PLAYLIST_ITEM, listener);
            case 49 -> this.playerEvents.removeListener(PlaybackEventType.PLAY, listener);
            case 50 -> this.playerEvents.removeListener(PlaybackEventType.PAUSE, listener);
            case 51 -> this.playerEvents.removeListener(PlaybackEventType.BUFFER, listener);
            case 52 -> this.playerEvents.removeListener(PlaybackEventType.IDLE, listener);
            case 53 -> this.playerEvents.removeListener(PlaybackEventType.WARNING, listener);
            case 54 -> this.playerEvents.removeListener(PlaybackEventType.ERROR, listener);
            case 55 -> this.seekEvents.removeListener(SeekEvent.SEEK, listener);
            case 56 -> this.seekEvents.removeListener(SeekEvent.TIME, listener);
            case 57 -> this.fullscreenEvents.removeListener(FullscreenEvent.FULLSCREEN, listener);
            case 58 -> this.castEvents.removeListener(CastEvent.CAST, listener);
            case 59 -> this.qualityEvents.removeListener(QualityEventType.LEVELS, listener);
            case 60 -> this.qualityEvents.removeListener(QualityEventType.LEVELS_CHANGED, listener);
            case 61 -> this.qualityEvents.removeListener(QualityEventType.VISUAL_QUALITY, listener);
            case 62 -> this.audioEvents.removeListener(AudioEventType.AUDIO_TRACKS, listener);
            case 63 -> this.volumeEvents.removeListener(VolumeEvent.MUTE, listener);
            case 64 -> this.volumeEvents.removeListener(VolumeEvent.VOLUME, listener);
            case 65 -> this.audioEvents.removeListener(AudioEventType.AUDIO_TRACK_CHANGED, listener);
            case 66 -> this.metaEvents.removeListener(MetaEvent.METADATA_CUE_PARSED, listener);
            default -> false;
        };
    }

    /**
     * Applies two independent flags. adSuccess goes to the ad state held in adManager.store, if
     * one is present, and ads goes to the controller's visibility. A null store skips only the
     * first step; the controller is updated either way.
     */
    public final void e(boolean ads, boolean adSuccess) {
        AdState ad = (AdState) this.adManager.store;
        if(ad != null) {
            ad.setEnabled(adSuccess);
        }
        this.playerController.setVisible(ads);
    }

    /**
     * Processing runs in a fixed order: validate the media ID, store the normalized config in
     * playerState, push it to the UI, rebuild control visibility, and finally apply it to the
     * controller. g relies on playerState.config holding the last config that passed through here.
     */
    public final void f(MediaConfig config) {
        if(this.destroyed) {
            return;
        }
        MediaConfigBuilder builder = new MediaConfigBuilder(config);
        String mediaId = config.mediaId;
        // A null or empty ID skips validation, and the builder keeps whatever ID it copied from
        // config.
        if(!TextUtils.isEmpty(mediaId)) {
            // The ID is kept only if it has exactly 8 characters, all ASCII letters or digits. For
            // example, "abc12345" passes. "abc-1234" is 8 long but fails the regex, and "abc123"
            // fails the length check. Both failures clear the ID and report a warning instead of
            // throwing.
            if(mediaId.matches("^[a-zA-Z0-9]*$") && mediaId.length() == 8) {
                builder.mediaId = mediaId;
            }
            else {
                String errorText = AttributeBuilder.format(mediaId, " is an invalid ID string. JW Platform requires IDs to be 8-character alphanumerics only.");
                builder.mediaId = null;
                Analytics tracker = this.analytics;
                tracker.getClass();
                // The warning carries the formatted message and -1 as its final argument. Playback
                // setup continues with the ID set to null.
                tracker.report(PlaybackEventType.WARNING, new ErrorDetailEvent(null, errorText, null, -1));
            }
        }
        // The built config is passed through a second builder before it is stored, and that second
        // result is what every later step receives.
        MediaConfig config2 = builder.build();
        MediaConfigBuilder builder1 = new MediaConfigBuilder(config2);
        MediaConfig normalizedConfig = builder1.build();
        this.playerState.config = normalizedConfig;
        ActivationState manager = this.viewHolder;
        PlayerUiController uiController = (PlayerUiController)manager.target;
        EventDispatcher controlsDispatcher = uiController.dispatcher;
        // Clears both dispatcher flags before the new config reaches the UI controller, so state
        // left over from the previous config does not carry over.
        controlsDispatcher.locked = false;
        controlsDispatcher.pending = false;
        // setConfig runs directly only when the caller is already on the main looper. From any
        // other thread it is posted to the UI controller's handler, so it runs later and possibly
        // after applyConfig below.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            uiController.setConfig(normalizedConfig);
        }
        else {
            uiController.handler.post(new a_2(3, uiController, normalizedConfig));
        }
        ControlVisibility visibility = normalizedConfig.visibility;
        visibility.getClass();
        // Collects the PlayerConfig group for each true flag. A visibility with every flag false
        // produces an empty set, which replaces the previous set in full rather than being merged
        // with it.
        HashSet visible = new HashSet();
        if(visibility.overlay) {
            visible.add(PlayerConfig.OVERLAY);
        }
        if(visibility.controlBar) {
            visible.add(PlayerConfig.CONTROLBAR);
        }
        if(visibility.centerControls) {
            visible.add(PlayerConfig.CENTER_CONTROLS);
        }
        if(visibility.nextUp) {
            visible.add(PlayerConfig.NEXT_UP);
        }
        if(visibility.sideSeek) {
            visible.add(PlayerConfig.SIDE_SEEK);
        }
        if(visibility.logoView) {
            visible.add(PlayerConfig.LOGO_VIEW);
        }
        if(visibility.error) {
            visible.add(PlayerConfig.ERROR);
        }
        if(visibility.playlist) {
            visible.add(PlayerConfig.PLAYLIST);
        }
        if(visibility.settingsMenu) {
            visible.add(PlayerConfig.SETTINGS_MENU);
        }
        if(visibility.qualityMenu) {
            visible.add(PlayerConfig.SETTINGS_QUALITY_SUBMENU);
        }
        if(visibility.captionsMenu) {
            visible.add(PlayerConfig.SETTINGS_CAPTIONS_SUBMENU);
        }
        if(visibility.playbackMenu) {
            visible.add(PlayerConfig.SETTINGS_PLAYBACK_SUBMENU);
        }
        if(visibility.audioMenu) {
            visible.add(PlayerConfig.SETTINGS_AUDIOTRACKS_SUBMENU);
        }
        if(visibility.controlsContainer) {
            visible.add(PlayerConfig.PLAYER_CONTROLS_CONTAINER);
        }
        if(visibility.castingMenu) {
            visible.add(PlayerConfig.CASTING_MENU);
        }
        if(visibility.chapters) {
            visible.add(PlayerConfig.CHAPTERS);
        }
        if(visibility.adsControl) {
            visible.add(PlayerConfig.ADS_CONTROL);
        }
        ControlSet controlSet = (ControlSet)manager.controlSet;
        // The new set is assigned before the per-group pass below, which then reads from it.
        controlSet.visible = visible;
        com.lansano.otpublishers.headless.Internal.Helper.f showAll = new com.lansano.otpublishers.headless.Internal.Helper.f(22);
        if(Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread, each PlayerConfig value is passed to the static helper along
            // with controlSet, in enum order. Other threads post the same work to the activation
            // state's handler instead.
            for(PlayerConfig group: PlayerConfig.values()) {
                com.lansano.otpublishers.headless.Internal.Helper.f.I(controlSet, group);
            }
        }
        else {
            ((Handler)manager.handler).post(new TaskRunner(manager, showAll));
        }
        // The controller receives the same normalized instance that was stored in playerState and
        // sent to the UI.
        this.playerController.applyConfig(normalizedConfig);
    }

    /**
     * For the IMA_DAI ad provider, this reloads the stored config through f starting at the
     * current play position. Otherwise it resets the script bridge's model, sends a stop command
     * and puts the overlay, control bar and center controls into their stopped layout.
     */
    public final void g() {
        if(this.playerState.adProvider == AdInfo.IMA_DAI) {
            MediaConfigBuilder configBuilder = new MediaConfigBuilder(this.playerState.config);
            PlayerModel model = this.playerState;
            // Copying playPosition into the rebuilt config makes the reload resume where playback
            // was, not from the start. Because the reload goes through f, it is also ignored once
            // destroyed is set.
            configBuilder.position = model.playPosition;
            this.f(configBuilder.build());
            return;
        }
        PlayerControls jsController = this.jsBridge;
        PlayerModel jsModel = jsController.model;
        // The model is reset before the stop script is evaluated, so anything that reads it
        // meanwhile already sees an idle state with zero elapsed, duration and buffered values.
        jsModel.state = PlaybackState.IDLE;
        jsModel.started = false;
        jsModel.adProvider = null;
        jsModel.elapsed = 0.0;
        jsModel.duration = 0.0;
        jsModel.buffered = 0.0;
        // Sends the stop call as script text, together with a true flag and an empty LicenseStage
        // array.
        jsController.executor.evaluate("playerInstance.stop();", true, new LicenseStage[0]);
        PlayerUiController view = this.playerManager;
        HashMap controls = view.controls;
        // Each lookup may return null, for example after onDestroy has cleared the controls map,
        // so each step is skipped individually when its control is absent.
        MediaInfoController mediaInfo = (MediaInfoController)controls.get(PlayerConfig.OVERLAY);
        if(mediaInfo != null) {
            mediaInfo.setVisible(Boolean.valueOf(true));
        }
        ControlbarViewModel controlBar = (ControlbarViewModel)controls.get(PlayerConfig.CONTROLBAR);
        if(controlBar != null) {
            // Sets shouldResume and clears cuesPending before hiding the control bar, so both
            // flags are already in place when the visibility change is applied.
            controlBar.shouldResume = true;
            controlBar.cuesPending = false;
            controlBar.setVisible(Boolean.valueOf(false));
        }
        CenterControlsViewModel centerControls = (CenterControlsViewModel)controls.get(PlayerConfig.CENTER_CONTROLS);
        if(centerControls != null) {
            centerControls.endAdBreak();
        }
    }

    @Override
    public final void onDestroy() {
        // Set first, so that an f call that arrives during or after teardown returns immediately.
        this.destroyed = true;
        // Posting means this TaskRunner runs after onDestroy returns, once the rest of the
        // teardown below has finished.
        this.handler.post(new TaskRunner(this, 26));
        EventBus eventBus = this.eventBus;
        // Reverses the two subscriptions that a() made on the bus.
        eventBus.subscribers.remove(this.playlistHandler);
        eventBus.subscribers.remove(this.viewableEvents);
        PlayerUiController manager = (PlayerUiController)this.viewHolder.target;
        // Every control is destroyed before the map is cleared. After that, g's lookups find
        // nothing and skip their updates.
        for(ControlsViewModel control: (Collection<ControlsViewModel>)manager.controls.values()) {
            control.onDestroy();
        }
        manager.controls.clear();
        AdSession adSession = this.adSession;
        PlayerBridge player = adSession.bridge;
        if(player != null) {
            ((MediaControllerImpl)player.getMediaController()).getClass();
        }
        // Detaches the session from its registry and drops the references to the registry and the
        // bridge. Because registry is then null, this block relies on running only once per
        // session.
        adSession.registry.sessions.remove(adSession);
        adSession.registry = null;
        adSession.bridge = null;
    }
}
