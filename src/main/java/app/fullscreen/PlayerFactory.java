/*
 * Builds a complete player in one static call and returns the PlayerEventManager that the caller
 * keeps. It first checks whether the optional Cast and IMA classes are present. It then creates a
 * pair of event dispatchers for each event category and hands each pair to a handler that forwards
 * events from playerCallback. From those dispatchers it builds the model, setup, controls,
 * coordinator and tracking objects. Objects that need the finished player are collected in the
 * controllers list, and each one is given it through onPlayerCreated. The method throws
 * IllegalStateException partway through if it is not called on the main thread.
 */
package app.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Rational;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.mediarouter.media.MediaRouter;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.views.ControlsContainerView;
import com.longtailvideo.jwplayer.player.ExoPlayerSettingImpl;
import com.lansano.otpublishers.headless.UI.fragment.C_2;
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.A_2;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import activation.ActivationState;
import activation.PlaybackState;

import analytics.PlayerViewTracker;
import analytics.SettingsProvider;
import analytics.TrackerFactory;

import assembly.ComponentsBuilder;

import binding.ConfigBinding;

import callback.PlayerCallback;

import callbacks.ComponentGroupCallback;

import config.ConfigHolder;

import consent.ConsentViewHelper;

import contexts.ContextHelper;

import controls.CaptionsControls;
import controls.CastControls;
import controls.PlaybackControls;
import controls.PlayerControls;

import controlstate.ControlState;

import coordination.EventCoordinator;
import coordination.EventDispatcher;

import core.LicenseManager;
import core.PlaybackObserver;
import core.PlayerModel;
import core.PlayerSetup;
import core.PlaylistLoader;

import app.cloudinary.DelegatingHandler;

import dependencies.ClassChecker;
import dependencies.Dependency;
import dependencies.StateReporter;

import errors.ErrorRouter;

import app.player.events.ListenerDispatcher;
import app.player.events.PlayerEventDispatcher;
import app.player.events.ViewabilityDispatcher;

import eventtypes.AdEvent;
import eventtypes.AudioEventType;
import eventtypes.BufferEventType;
import eventtypes.CaptionEventType;
import eventtypes.CastEvent;
import eventtypes.ControlsEvent;
import eventtypes.PipEvent;
import eventtypes.PlaylistEvent;
import eventtypes.ResizeEvent;
import eventtypes.SeekEvent;
import eventtypes.SetupEvent;
import eventtypes.ViewabilityEvent;
import eventtypes.VolumeEvent;

import factories.FullscreenHandlerFactory;

import fullscreen.FullscreenContext;
import fullscreen.FullscreenController;

import groups.ComponentGroup;

import handlers.ControlsHandler;
import handlers.EventHandler;
import handlers.MetaHandler;
import handlers.PlaylistHandler;
import handlers.QualityHandler;

import holders.FullscreenHolder;

import host.ControllerHost;

import ima.GroupLayoutHelper;
import ima.ImaSetup;

import lifecycle.LifecycleEvent;

import listeners.ConfigReader;
import listeners.DeviceInfo;
import listeners.DeviceInfoProvider;
import listeners.ItemState;
import listeners.ListenerAdapter;

import lookup.GroupSdkLookup;

import app.player.parcel.MediaConfig;

import options.PlayerOptions;

import overlay.OverlayManager;
import overlay.ViewLayoutController;

import player.PlayerEventManager;

import preferences.ConsentPreferencesLoader;

import progress.ProgressTracker;

import provider.ConfigProvider;

import app.related.RelatedPlaylistManager;

import relay.GeneralEventRelay;

import remote.RemoteBinder;

import reporting.ErrorReporter;

import resources.ResourceLoader;

import app.player.events2.ComponentSet;
import serialization.EventSerializer;
import serialization.ParsingEventSerializer;

import settings.AdsSettings;
import settings.ConfigAccessor;
import settings.FullscreenConfig;

import state.StateTracker;

import statetracking.GroupStateTracker;
import statetracking.PlayerStateTracker;

import theme.ThemeHelper;

import tv.TvSetup;

import ui.UiState;

import wrap.TaggedDelegate;
import app.wrap.TaggedWrapper;

/**
 * Declared abstract and holding only a static method, so it is used through the class and never
 * instantiated.
 */
public abstract class PlayerFactory {

   /**
    * Builds the objects in dependency order, because many constructors need objects made earlier.
    * The context is used for system services and as the fullscreen Activity when it is one.
    * imaAdViewGroup is used only when the IMA classes are present, and stateTracker is appended to
    * the controllers list. Objects with no reference kept, such as PlayerViewTracker,
    * PlaylistLoader and the IMA and TV setups, take part only through what their constructors
    * receive.
    */
   public static PlayerEventManager createPlayer(Context context, LifecycleOwner lifecycleOwner, JWPlayerView playerView,
                                                 ViewGroup imaAdViewGroup, PlayerCallback playerCallback,
                                                 MediaConfig mediaConfig, StateTracker stateTracker,
                                                 ErrorReporter errorReporter) {
      // The presence check is cached on the enum constant
      Dependency castDependency = Dependency.CHROMECAST;
      // The class path is checked only while the flag is false. After one successful lookup, later
      // calls skip it, but a missing class is looked up again on every call.
      if (!castDependency.available) {
         castDependency.available = ClassChecker.isClassPresent(castDependency.className);
      }
      boolean castAvailable;
      // Even when the class is present, Cast also depends on a context-based check. When the class
      // is absent, castAvailable is false and the cast library is not called at all.
      if (castDependency.available) {
         new com.jwplayer.a.f();
         castAvailable = com.jwplayer.a.f.a(context);
      } else {
         castAvailable = false;
      }
      String model = Build.MODEL;
      // Cast is not set up on devices whose model starts with "AFT"
      boolean isFireTv = model.startsWith("AFT");
      // Stays null. At the end it is the session manager given to EventCoordinator when no
      // CastContext was obtained.
      SessionManager missingSessionManager = null;
      MediaRouter mediaRouter;
      CastContext castContext;
      // Both are process-wide shared instances, fetched with the application context. On AFT
      // models, or without Cast, both stay null, and later code tests castContext before calling
      // into it.
      if (!isFireTv && castAvailable) {
         castContext = CastContext.getSharedInstance(context.getApplicationContext());
         mediaRouter = MediaRouter.getInstance(context.getApplicationContext());
      } else {
         castContext = null;
         mediaRouter = null;
      }

      // Each category gets a two-slot array. Slot 0 holds the dispatcher that internal components
      // use, and slot 1 holds the one later given to PlayerEventManager. The category's handler
      // receives the whole array, so one incoming event reaches both.
      PlayerEventDispatcher[] castDispatchers = new PlayerEventDispatcher[2];
      PlayerEventDispatcher[] resizeDispatchers = new PlayerEventDispatcher[2];
      PlayerEventDispatcher[] generalDispatchers = new PlayerEventDispatcher[2];
      PlayerEventDispatcher[] volumeDispatchers = new PlayerEventDispatcher[2];
      ViewabilityDispatcher[] viewabilityDispatchers = new ViewabilityDispatcher[2];
      ListenerDispatcher[] seekDispatchers = new ListenerDispatcher[2];
      PlayerEventDispatcher[] pipDispatchers = new PlayerEventDispatcher[2];
      PlayerEventDispatcher[] qualityDispatchers = new PlayerEventDispatcher[2];
      PlayerEventDispatcher[] metaDispatchers = new PlayerEventDispatcher[2];
      ListenerDispatcher[] controlsListenerDispatchers = new ListenerDispatcher[2];
      PlayerEventDispatcher[] controlsDispatchers = new PlayerEventDispatcher[2];
      PlayerEventDispatcher[] captionsDispatchers = new PlayerEventDispatcher[2];
      PlayerEventDispatcher[] bufferDispatchers = new PlayerEventDispatcher[2];
      PlayerEventDispatcher[] audioDispatchers = new PlayerEventDispatcher[2];
      ListenerDispatcher[] playlistListenerDispatchers = new ListenerDispatcher[2];
      PlayerEventDispatcher[] adsDispatchers = new PlayerEventDispatcher[2];

      // The no-argument Handler binds to the calling thread's looper. This single handler is
      // shared by every dispatcher, handler and component built here.
      Handler handler = new Handler();
      // Raw list of ControllerHost entries that receive onPlayerCreated at the end. It is also
      // handed to GroupSdkLookup, ComponentsBuilder and EventCoordinator, so they share the same
      // list.
      ArrayList controllers = new ArrayList<>();
      // Kept apart from the per-category pairs. It is shared with ConfigBinding, the cast event
      // controller, ComponentsBuilder and EventCoordinator.
      PlayerEventDispatcher eventObserverDispatcher = new PlayerEventDispatcher(7, handler);
      Looper mainLooper = context.getMainLooper();
      new Handler(mainLooper);
      TaggedDelegate itemDelegate = new TaggedDelegate(19);
      // listenerAdapter wraps itemState. It is registered below for playlist-item and setup-error
      // events, so itemState follows both.
      ItemState itemState = new ItemState(itemDelegate);
      ListenerAdapter listenerAdapter = new ListenerAdapter(itemState);
      Context applicationContext = context.getApplicationContext();
      // A single instance, passed to every ConfigReader, ConfigHolder and ConfigAccessor built
      // here and to most controllers, so all of them read one shared source.
      LicenseManager licenseManager = new LicenseManager(applicationContext, playerCallback);
      ConfigBinding configBinding = new ConfigBinding(7, licenseManager, eventObserverDispatcher);
      TaggedDelegate licenseDelegate = new TaggedDelegate(licenseManager, 2);
      ConfigReader bindingConfigReader = new ConfigReader(licenseManager);
      ConfigAccessor configAccessor = new ConfigAccessor(licenseManager);

      // Ads is the first case of a pattern repeated for every category. It makes two dispatchers
      // with the same category number and the shared handler, then a serializer, then a handler.
      // The handler takes a fresh Handler, the shared handler, the callback, a tag, the event enum
      // class, the serializer and the array.
      PlayerEventDispatcher adsDispatcher = new PlayerEventDispatcher(0, handler);
      adsDispatchers[0] = adsDispatcher;
      PlayerEventDispatcher secondAdsDispatcher = new PlayerEventDispatcher(0, handler);
      adsDispatchers[1] = secondAdsDispatcher;
      EventSerializer adsSerializer = new EventSerializer(0);
      // Declared here rather than with the other arrays, just before the playlist dispatchers fill
      // it.
      PlayerEventDispatcher[] playlistDispatchers = new PlayerEventDispatcher[2];
      EventHandler adsEventHandler = new EventHandler(new Handler(), handler, playerCallback, "AdvertisingEventHandler",
            AdEvent.class, adsSerializer, adsDispatchers);

      PlayerEventDispatcher playlistDispatcher = new PlayerEventDispatcher(9, handler);
      playlistDispatchers[0] = playlistDispatcher;
      PlayerEventDispatcher secondPlaylistDispatcher = new PlayerEventDispatcher(9, handler);
      playlistDispatchers[1] = secondPlaylistDispatcher;
      com.jwplayer.api.b.a.t_2 playlistParser = com.bumptech.glide.d.G();
      // Playlist events use a ParsingEventSerializer built around a parser object instead of a
      // plain EventSerializer. Quality events do the same, with 1 as the second argument instead
      // of 0.
      ParsingEventSerializer playlistSerializer = new ParsingEventSerializer(playlistParser, 0);
      EventHandler playlistEventHandler = new EventHandler(new Handler(), handler, playerCallback, "PlaylistEventHandler",
            PlaylistEvent.class, playlistSerializer, playlistDispatchers);

      // Both listener dispatchers are tied to the slot-0 playlist and ads dispatchers. The
      // controls and seek listener dispatchers are built the same way and differ only in the last
      // argument (1 here, 0 for controls, 2 for seek).
      ListenerDispatcher playlistListenerDispatcher = new ListenerDispatcher(handler, playlistDispatcher, adsDispatcher, 1);
      playlistListenerDispatchers[0] = playlistListenerDispatcher;
      ListenerDispatcher secondPlaylistListenerDispatcher = new ListenerDispatcher(handler, playlistDispatcher, adsDispatcher, 1);
      playlistListenerDispatchers[1] = secondPlaylistListenerDispatcher;
      PlaybackState playbackState = new PlaybackState(4);
      EventSerializer playlistListenerSerializer = new EventSerializer(9);
      // This handler serves the listener-dispatcher array rather than the plain playlist array,
      // and it is the only handler given the PlaybackState.
      PlaylistHandler playlistHandler = new PlaylistHandler(new Handler(), handler, playerCallback, playlistListenerSerializer,
            playlistListenerDispatchers, playbackState);

      PlayerEventDispatcher audioDispatcher = new PlayerEventDispatcher(1, handler);
      audioDispatchers[0] = audioDispatcher;
      PlayerEventDispatcher secondAudioDispatcher = new PlayerEventDispatcher(1, handler);
      audioDispatchers[1] = secondAudioDispatcher;
      EventSerializer audioSerializer = new EventSerializer(1);
      EventHandler audioEventHandler = new EventHandler(new Handler(), handler, playerCallback, "AudioEventHandler",
            AudioEventType.class, audioSerializer, audioDispatchers);

      PlayerEventDispatcher bufferDispatcher = new PlayerEventDispatcher(2, handler);
      bufferDispatchers[0] = bufferDispatcher;
      PlayerEventDispatcher secondBufferDispatcher = new PlayerEventDispatcher(2, handler);
      bufferDispatchers[1] = secondBufferDispatcher;
      EventSerializer bufferSerializer = new EventSerializer(2);
      EventHandler bufferEventHandler = new EventHandler(new Handler(), handler, playerCallback, "BufferEventHandler",
            BufferEventType.class, bufferSerializer, bufferDispatchers);

      PlayerEventDispatcher captionsDispatcher = new PlayerEventDispatcher(3, handler);
      captionsDispatchers[0] = captionsDispatcher;
      PlayerEventDispatcher secondCaptionsDispatcher = new PlayerEventDispatcher(3, handler);
      captionsDispatchers[1] = secondCaptionsDispatcher;
      EventSerializer captionsSerializer = new EventSerializer(3);
      EventHandler captionsEventHandler = new EventHandler(new Handler(), handler, playerCallback, "CaptionsEventHandler",
            CaptionEventType.class, captionsSerializer, captionsDispatchers);

      PlayerEventDispatcher controlsDispatcher = new PlayerEventDispatcher(5, handler);
      controlsDispatchers[0] = controlsDispatcher;
      PlayerEventDispatcher secondControlsDispatcher = new PlayerEventDispatcher(5, handler);
      controlsDispatchers[1] = secondControlsDispatcher;
      // The serializer number usually equals the dispatcher number, as with controls at 5. It does
      // not have to: volume dispatchers use 13 with serializer 14, and resize dispatchers use 12
      // with serializer 11.
      EventSerializer controlsSerializer = new EventSerializer(5);
      EventHandler controlsEventHandler = new EventHandler(new Handler(), handler, playerCallback, "ControlsEventHandler",
            ControlsEvent.class, controlsSerializer, controlsDispatchers);

      ListenerDispatcher controlsListenerDispatcher = new ListenerDispatcher(handler, playlistDispatcher, adsDispatcher, 0);
      controlsListenerDispatchers[0] = controlsListenerDispatcher;
      ListenerDispatcher secondControlsListenerDispatcher = new ListenerDispatcher(handler, playlistDispatcher, adsDispatcher, 0);
      controlsListenerDispatchers[1] = secondControlsListenerDispatcher;
      EventSerializer controlsListenerSerializer = new EventSerializer(7);
      // The controls listener pair is served by a dedicated ControlsHandler with serializer 7,
      // separate from the ControlsEvent handler above.
      ControlsHandler controlsHandler = new ControlsHandler(new Handler(), handler, playerCallback, controlsListenerSerializer,
            controlsListenerDispatchers);

      PlayerEventDispatcher metaDispatcher = new PlayerEventDispatcher(10, handler);
      metaDispatchers[0] = metaDispatcher;
      PlayerEventDispatcher secondMetaDispatcher = new PlayerEventDispatcher(10, handler);
      metaDispatchers[1] = secondMetaDispatcher;
      EventSerializer metaSerializer = new EventSerializer(10);
      // Meta and quality use dedicated handler classes that take no tag or enum class, unlike the
      // generic EventHandler.
      MetaHandler metaHandler = new MetaHandler(new Handler(), handler, playerCallback, metaSerializer, metaDispatchers);

      PlayerEventDispatcher qualityDispatcher = new PlayerEventDispatcher(11, handler);
      qualityDispatchers[0] = qualityDispatcher;
      PlayerEventDispatcher secondQualityDispatcher = new PlayerEventDispatcher(11, handler);
      qualityDispatchers[1] = secondQualityDispatcher;
      com.jwplayer.api.b.a.t_2 qualityParser = com.bumptech.glide.d.G();
      ParsingEventSerializer qualitySerializer = new ParsingEventSerializer(qualityParser, 1);
      QualityHandler qualityHandler = new QualityHandler(new Handler(), handler, playerCallback, qualitySerializer,
            qualityDispatchers);

      PlayerEventDispatcher pipDispatcher = new PlayerEventDispatcher(8, handler);
      pipDispatchers[0] = pipDispatcher;
      PlayerEventDispatcher secondPipDispatcher = new PlayerEventDispatcher(8, handler);
      pipDispatchers[1] = secondPipDispatcher;
      EventSerializer pipSerializer = new EventSerializer(8);
      EventHandler pipEventHandler = new EventHandler(new Handler(), handler, playerCallback, "PipEventHandler",
            PipEvent.class, pipSerializer, pipDispatchers);

      ListenerDispatcher seekDispatcher = new ListenerDispatcher(handler, playlistDispatcher, adsDispatcher, 2);
      seekDispatchers[0] = seekDispatcher;
      ListenerDispatcher secondSeekDispatcher = new ListenerDispatcher(handler, playlistDispatcher, adsDispatcher, 2);
      seekDispatchers[1] = secondSeekDispatcher;
      EventSerializer seekSerializer = new EventSerializer(12);
      // Seek uses listener dispatchers tied to playlist and ads, but it is still served by the
      // generic EventHandler with the SeekEvent enum.
      EventHandler seekEventHandler = new EventHandler(new Handler(), handler, playerCallback, "SeekEventHandler",
            SeekEvent.class, seekSerializer, seekDispatchers);

      // Viewability dispatchers take only the shared handler. Both are later added as listeners of
      // the ViewLayoutController as well.
      ViewabilityDispatcher viewabilityDispatcher = new ViewabilityDispatcher(handler);
      viewabilityDispatchers[0] = viewabilityDispatcher;
      ViewabilityDispatcher secondViewabilityDispatcher = new ViewabilityDispatcher(handler);
      viewabilityDispatchers[1] = secondViewabilityDispatcher;
      EventSerializer viewabilitySerializer = new EventSerializer(13);
      EventHandler viewabilityEventHandler = new EventHandler(new Handler(), handler, playerCallback,
            "ViewabilityEventHandler", ViewabilityEvent.class, viewabilitySerializer, viewabilityDispatchers);

      PlayerEventDispatcher volumeDispatcher = new PlayerEventDispatcher(13, handler);
      volumeDispatchers[0] = volumeDispatcher;
      PlayerEventDispatcher secondVolumeDispatcher = new PlayerEventDispatcher(13, handler);
      volumeDispatchers[1] = secondVolumeDispatcher;
      EventSerializer volumeSerializer = new EventSerializer(14);
      EventHandler volumeEventHandler = new EventHandler(new Handler(), handler, playerCallback, "VolumeEventHandler",
            VolumeEvent.class, volumeSerializer, volumeDispatchers);

      PlayerEventDispatcher generalDispatcher = new PlayerEventDispatcher(6, handler);
      generalDispatchers[0] = generalDispatcher;
      PlayerEventDispatcher secondGeneralDispatcher = new PlayerEventDispatcher(6, handler);
      generalDispatchers[1] = secondGeneralDispatcher;
      EventSerializer generalSerializer = new EventSerializer(6);
      // The general category is keyed by the SetupEvent enum class. Its slot-0 dispatcher is the
      // one most components receive as generalDispatcher.
      EventHandler generalEventHandler = new EventHandler(new Handler(), handler, playerCallback, "GeneralEventHandler",
            SetupEvent.class, generalSerializer, generalDispatchers);

      PlayerEventDispatcher resizeDispatcher = new PlayerEventDispatcher(12, handler);
      resizeDispatchers[0] = resizeDispatcher;
      PlayerEventDispatcher secondResizeDispatcher = new PlayerEventDispatcher(12, handler);
      resizeDispatchers[1] = secondResizeDispatcher;
      EventSerializer resizeSerializer = new EventSerializer(11);
      EventHandler resizeEventHandler = new EventHandler(new Handler(), handler, playerCallback, "ResizeEventHandler",
            ResizeEvent.class, resizeSerializer, resizeDispatchers);

      PlayerEventDispatcher castDispatcher = new PlayerEventDispatcher(4, handler);
      castDispatchers[0] = castDispatcher;
      PlayerEventDispatcher secondCastDispatcher = new PlayerEventDispatcher(4, handler);
      castDispatchers[1] = secondCastDispatcher;
      EventSerializer castSerializer = new EventSerializer(4);
      EventHandler castEventHandler = new EventHandler(new Handler(), handler, playerCallback, "CastEventHandler",
            CastEvent.class, castSerializer, castDispatchers);

      // Holds all 17 category handlers, in the same category order as the two ComponentSets below,
      // plus the controllers list. Its playlistHandler field is read back and cast to
      // PlaylistHandler several times later.
      GroupSdkLookup groupSdkLookup = new GroupSdkLookup(adsEventHandler, playlistEventHandler, playlistHandler,
            audioEventHandler, bufferEventHandler, captionsEventHandler, controlsEventHandler, controlsHandler, metaHandler,
            qualityHandler, pipEventHandler, seekEventHandler, viewabilityEventHandler, volumeEventHandler,
            generalEventHandler, resizeEventHandler, castEventHandler, controllers);
      // Holds the 17 slot-0 dispatchers. The next set holds the slot-1 dispatchers in the same
      // order, so a position refers to the same category in both.
      ComponentSet componentSet = new ComponentSet(adsDispatcher, playlistDispatcher, playlistListenerDispatcher,
            audioDispatcher, bufferDispatcher, captionsDispatcher, controlsDispatcher, controlsListenerDispatcher,
            metaDispatcher, qualityDispatcher, pipDispatcher, seekDispatcher, viewabilityDispatcher, volumeDispatcher,
            generalDispatcher, resizeDispatcher, castDispatcher);
      ComponentSet secondComponentSet = new ComponentSet(secondAdsDispatcher, secondPlaylistDispatcher,
            secondPlaylistListenerDispatcher, secondAudioDispatcher, secondBufferDispatcher, secondCaptionsDispatcher,
            secondControlsDispatcher, secondControlsListenerDispatcher, secondMetaDispatcher, secondQualityDispatcher,
            secondPipDispatcher, secondSeekDispatcher, secondViewabilityDispatcher, secondVolumeDispatcher,
            secondGeneralDispatcher, secondResizeDispatcher, secondCastDispatcher);
      // Combines the handler lookup with both dispatcher sets. It is passed to UiHelpersFactory
      // and to both ComponentsBuilder calls.
      ActivationState activationState = new ActivationState(groupSdkLookup, 27, componentSet, secondComponentSet);

      DelegatingHandler delegatingHandler = new DelegatingHandler(17);
      PlayerStateTracker playerStateTracker = new PlayerStateTracker();
      // Added first to controllers, so it is notified before later entries in the final loop.
      controllers.add(playerStateTracker);
      ExoPlayerSettingImpl exoPlayerSettings = new ExoPlayerSettingImpl();
      PlayerOptions playerOptions = new PlayerOptions(1);
      // Taken from the view once. It is used by PlayerSetup and by the second ActivationState near
      // the end.
      ControlsContainerView controlsContainer = playerView.getControlsContainer();
      Lifecycle lifecycle = lifecycleOwner.getLifecycle();
      // Wraps the owner's lifecycle. Almost every component built below receives this dispatcher
      // to follow that lifecycle.
      LifecycleEventDispatcher lifecycleEventDispatcher = new LifecycleEventDispatcher(lifecycle);
      KeepScreenOnObserver keepScreenOnObserver = new KeepScreenOnObserver();
      // The observer is registered for four events: create, destroy, start and resume.
      lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_CREATE, keepScreenOnObserver);
      lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_DESTROY, keepScreenOnObserver);
      lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_START, keepScreenOnObserver);
      lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_RESUME, keepScreenOnObserver);

      TaggedWrapper taggedWrapper = new TaggedWrapper(licenseDelegate, 2);
      // The handler is read back from the lookup's field rather than taken from the local, and
      // RelatedPlaylistManager gets it with the slot-0 playlist listener and playlist dispatchers.
      PlaylistHandler lookupPlaylistHandler = (PlaylistHandler) groupSdkLookup.playlistHandler;
      RelatedPlaylistManager relatedPlaylistManager = new RelatedPlaylistManager(context, playlistListenerDispatcher,
            playlistDispatcher, lookupPlaylistHandler, taggedWrapper);

      com.longtailvideo.jwplayer.f.b_2 jwCore = new com.longtailvideo.jwplayer.f.b_2();
      // Everything above is built on any thread that has a looper. From here on, a call off the
      // main thread ends with IllegalStateException.
      if (Looper.myLooper() != Looper.getMainLooper()) {
         throw new IllegalStateException("Method must be called from the main thread!");
      }
      // Registered on slot-0 dispatchers, so itemState follows playlist items and setup errors
      // independently of PlayerEventManager's listeners.
      playlistDispatcher.addListener(PlaylistEvent.PLAYLIST_ITEM, listenerAdapter);
      generalDispatcher.addListener(SetupEvent.SETUP_ERROR, listenerAdapter);
      // The model receives 13 slot-0 dispatchers and the media config. It does not receive the
      // controls-listener, quality, pip or viewability dispatchers.
      PlayerModel playerModel = new PlayerModel(playlistListenerDispatcher, adsDispatcher, audioDispatcher,
            bufferDispatcher, captionsDispatcher, playlistDispatcher, metaDispatcher, seekDispatcher, volumeDispatcher,
            controlsDispatcher, resizeDispatcher, generalDispatcher, castDispatcher, mediaConfig);

      // Its fullscreenController field is filled, or reset, at the end of this method.
      FullscreenHolder fullscreenHolder = new FullscreenHolder(handler);
      TaggedWrapper contextWrapper = new TaggedWrapper(context);
      ContextHelper contextHelper = new ContextHelper(context, 0);
      TaggedWrapper licenseWrapper = new TaggedWrapper(licenseManager, 19);
      A_2 licenseComponents = new A_2(17, licenseManager, licenseWrapper);
      com.jwplayer.api.b.a.h_2 apiHelper = new com.jwplayer.api.b.a.h_2();
      com.longtailvideo.jwplayer.f.c.a_2 mediaSource = new com.longtailvideo.jwplayer.f.c.a_2(licenseManager, apiHelper);
      com.longtailvideo.jwplayer.f.c.d statsTracker = new com.longtailvideo.jwplayer.f.c.d();
      DelegatingHandler licenseDelegatingHandler = new DelegatingHandler(licenseComponents);
      new PlaybackObserver(context, playlistListenerDispatcher, adsDispatcher);
      ConfigHolder configHolder = new ConfigHolder(licenseManager);
      ConfigReader setupConfigReader = new ConfigReader(licenseManager);

      boolean isFireTvDevice = model.startsWith("AFT");
      // Repeats the Cast check from the top. Because of the cached flag, the class lookup is
      // skipped when it already succeeded.
      if (!castDependency.available) {
         castDependency.available = ClassChecker.isClassPresent(castDependency.className);
      }
      boolean castAvailableForSetup;
      if (castDependency.available) {
         new com.jwplayer.a.f();
         castAvailableForSetup = com.jwplayer.a.f.a(context);
      } else {
         castAvailableForSetup = false;
      }
      com.jwplayer.a.g_2 castSupport;
      // Only here are the Cast router and event controller built. The event controller gets both
      // seek dispatchers and is added to controllers. Otherwise castSupport stays null, and
      // PlayerControls, PlayerSetup and CastControls all receive that null.
      if (!isFireTvDevice && castAvailableForSetup) {
         com.jwplayer.a.a_2 castConfig = new com.jwplayer.a.a_2(licenseManager);
         com.jwplayer.a.h_2 castRouter = new com.jwplayer.a.h_2(castContext, mediaRouter, castConfig, handler,
               lifecycleEventDispatcher, generalDispatcher, statsTracker, playerCallback);
         com.jwplayer.api.b.a.t_2 castParser = com.bumptech.glide.d.G();
         com.jwplayer.api.b.a.h_2 castApiHelper = new com.jwplayer.api.b.a.h_2();
         com.jwplayer.a.d castDataHandler = new com.jwplayer.a.d(castApiHelper);
         com.jwplayer.a.i_2 castEventController = new com.jwplayer.a.i_2(castContext, castConfig, handler, castParser,
               castDataHandler, seekDispatcher, secondSeekDispatcher, adsDispatcher, eventObserverDispatcher,
               playlistListenerDispatcher, mediaSource, playerCallback, jwCore);
         controllers.add(castEventController);
         castSupport = new com.jwplayer.a.g_2(castEventController, castRouter);
      } else {
         castSupport = null;
      }

      A_2 defaultComponents = com.bumptech.glide.c.D();
      A_2 uiComponents = UiHelpersFactory.create(playerCallback, context, handler, activationState, listenerAdapter,
            (PlaylistHandler) groupSdkLookup.playlistHandler, licenseManager);
      // Relays the slot-0 general dispatcher. The same relay is given to ComponentsBuilder and
      // ImaSetup.
      GeneralEventRelay generalEventRelay = new GeneralEventRelay(generalDispatcher);
      // The built list is wrapped into the ComponentGroup before registerComponents runs.
      // registerComponents gets the same arguments except playerCallback, including
      // isFireTvDevice, so AFT models can end up with different components.
      ArrayList components = ComponentsBuilder.buildComponents(lifecycleEventDispatcher, playerCallback, handler, context,
            playerView, exoPlayerSettings, activationState, playerModel, playerStateTracker, listenerAdapter,
            delegatingHandler, isFireTvDevice, controllers, licenseDelegatingHandler, generalEventRelay,
            eventObserverDispatcher, mediaSource, errorReporter);
      ComponentGroup componentGroup = new ComponentGroup(components, handler, playerCallback);
      ComponentsBuilder.registerComponents(lifecycleEventDispatcher, handler, context, playerView, exoPlayerSettings,
            activationState, playerModel, playerStateTracker, listenerAdapter, delegatingHandler, isFireTvDevice,
            controllers, licenseDelegatingHandler, generalEventRelay, eventObserverDispatcher, mediaSource, errorReporter);

      String version = "4.21.0+" + String.valueOf(Integer.valueOf(2));
      Context trackerApplicationContext = context.getApplicationContext();
      TrackerFactory trackerFactory = new TrackerFactory(context, lifecycleEventDispatcher);
      SettingsProvider settingsProvider = new SettingsProvider(0);
      // No reference is kept. The tracker receives the player view, the application context and
      // the slot-0 ads, volume, resize and general dispatchers.
      new PlayerViewTracker(playerView, version, trackerApplicationContext, adsDispatcher, volumeDispatcher,
            resizeDispatcher, generalDispatcher, trackerFactory, lifecycleEventDispatcher, settingsProvider, playerOptions);

      // The same device info goes to PlayerSetup and ConsentViewHelper.
      DeviceInfo deviceInfo = DeviceInfoProvider.get(context);
      // A single PlayerControls instance is shared by PlayerSetup, TvSetup, StateReporter,
      // PlaybackControls, EventCoordinator, RemoteBinder and PlayerEventManager.
      PlayerControls playerControls = new PlayerControls(licenseManager, playerModel, castSupport, relatedPlaylistManager);
      UiState uiState = (UiState) uiComponents.c_3;
      // PlayerSetup is given both resize dispatchers. Later objects read playerModel,
      // componentGroup, castSupport, wrapperSource and fullscreenHolder back from its fields, and
      // its remoteBinder field is set only after RemoteBinder exists.
      PlayerSetup playerSetup = new PlayerSetup(context, lifecycleEventDispatcher, handler, playerCallback, playerView,
            mediaConfig, playlistListenerDispatcher, playlistDispatcher, generalDispatcher, castDispatcher,
            resizeDispatcher, secondResizeDispatcher, playerModel, fullscreenHolder, deviceInfo, setupConfigReader,
            listenerAdapter, contextWrapper, contextHelper, licenseManager, licenseComponents, defaultComponents, uiState,
            controlsContainer, relatedPlaylistManager, castSupport, componentGroup, playerControls);
      // The error router is used only by OverlayManager, and OverlayManager is then used only by
      // ImaSetup.
      ErrorRouter errorRouter = new ErrorRouter(context, playerView, handler, playerModel);
      OverlayManager overlayManager = new OverlayManager(context, lifecycleEventDispatcher, playerView, handler,
            playerModel, exoPlayerSettings, adsDispatcher, controlsDispatcher, resizeDispatcher, errorRouter, itemState,
            errorReporter);

      Dependency imaDependency = Dependency.IMA;
      if (!imaDependency.available) {
         imaDependency.available = ClassChecker.isClassPresent(imaDependency.className);
      }
      // ImaSetup and TvSetup are both built only when the IMA classes are present. Without IMA,
      // imaAdViewGroup is not used, and neither is the ConfigHolder made for setup.
      if (imaDependency.available) {
         ComponentGroupCallback componentGroupCallback = new ComponentGroupCallback(componentGroup, 29);
         com.lansano.otpublishers.headless.UI.fragment.c imaFragmentHelper =
               new com.lansano.otpublishers.headless.UI.fragment.c(29);
         AdsSettings adsSettings = new AdsSettings();
         int sdkInt = Build.VERSION.SDK_INT;
         GroupLayoutHelper groupLayoutHelper = new GroupLayoutHelper(imaAdViewGroup, sdkInt);
         // getInstance returns the SDK's shared factory rather than a new one per player.
         ImaSdkFactory imaSdkFactory = ImaSdkFactory.getInstance();
         new ImaSetup(context, lifecycleEventDispatcher, playerCallback, handler, licenseManager, imaAdViewGroup,
               componentGroupCallback, groupLayoutHelper, overlayManager, playerSetup, playerModel, viewabilityDispatcher,
               adsDispatcher, imaFragmentHelper, adsSettings, imaSdkFactory, generalEventRelay, configHolder);
         C_2 tvHelper = new C_2(28);
         // TvSetup is the only setup object here that receives the LifecycleOwner itself as well
         // as the dispatcher.
         new TvSetup(imaAdViewGroup, playerCallback, handler, context, lifecycleEventDispatcher, playerSetup,
               playerControls, licenseManager, playlistListenerDispatcher, playlistDispatcher, seekDispatcher,
               playerOptions, componentGroup, tvHelper, generalDispatcher, configHolder, lifecycleOwner);
      }
      new StateReporter(playerCallback, playerSetup, playerControls, adsDispatcher, generalDispatcher);

      com.lansano.otpublishers.headless.Internal.Helper.f consentHelper =
            new com.lansano.otpublishers.headless.Internal.Helper.f(9);
      com.lansano.otpublishers.headless.UI.fragment.c consentFragmentHelper =
            new com.lansano.otpublishers.headless.UI.fragment.c(27);
      com.lansano.otpublishers.headless.UI.fragment.c consentComponent =
            (com.lansano.otpublishers.headless.UI.fragment.c) uiComponents.b;
      // The consent view helper is kept and handed to PlayerEventManager.
      ConsentViewHelper consentViewHelper = new ConsentViewHelper(context, playerCallback, consentComponent, deviceInfo,
            consentHelper, consentFragmentHelper);
      ContextHelper coordinatorContextHelper = new ContextHelper(context, 0);
      ConfigHolder coordinatorConfigHolder = new ConfigHolder(licenseManager);
      PlayerModel setupPlayerModel = playerSetup.playerModel;
      // Caption and cast controls use the model, group and cast support stored on playerSetup.
      // castControls therefore gets null cast support when Cast was not set up.
      CaptionsControls captionsControls = new CaptionsControls(licenseManager, setupPlayerModel);
      ComponentGroup setupComponentGroup = playerSetup.componentGroup;
      com.jwplayer.a.g_2 setupCastSupport = playerSetup.castSupport;
      CastControls castControls = new CastControls(setupComponentGroup, setupCastSupport);
      com.jwplayer.api.b.a.t_2 loaderParser = com.bumptech.glide.d.G();
      // A fresh wrapper is taken from the setup's wrapper source. PlaylistLoader keeps no
      // reference here.
      TaggedWrapper setupWrapper = playerSetup.wrapperSource.createWrapper();
      new PlaylistLoader(handler, playerCallback, setupWrapper, loaderParser);
      ConfigHolder layoutConfigHolder = new ConfigHolder(licenseManager);
      // Built with its own ConfigHolder. Its listeners set receives both viewability dispatchers
      // just below.
      ViewLayoutController viewLayoutController = new ViewLayoutController(lifecycleEventDispatcher, playerView,
            layoutConfigHolder, generalDispatcher, adsDispatcher);
      ProgressTracker progressTracker = new ProgressTracker(seekDispatcher, playlistListenerDispatcher, playlistDispatcher,
            componentGroup);
      // Added to controllers and also passed to PlayerEventManager.
      controllers.add(progressTracker);
      // The literal is the value of Context.ACCESSIBILITY_SERVICE.
      AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
      EventDispatcher eventDispatcher = new EventDispatcher(lifecycleEventDispatcher, handler, playlistListenerDispatcher,
            playlistDispatcher, adsDispatcher, castDispatcher, accessibilityManager);
      // The set is shared with the controller, so adding here makes both viewability dispatchers
      // receive its layout callbacks. Adding an already present dispatcher again has no effect.
      CopyOnWriteArraySet layoutListeners = viewLayoutController.listeners;
      layoutListeners.add(viewabilityDispatcher);
      layoutListeners.add(secondViewabilityDispatcher);
      // Tracks state from the slot-0 general, playlist listener, playlist and ads dispatchers.
      ControlState controlState = new ControlState(generalDispatcher, playlistListenerDispatcher, playlistDispatcher,
            adsDispatcher);
      ThemeHelper themeHelper = new ThemeHelper(context, playlistDispatcher);
      // The config provider comes from a static method of KeepScreenOnObserver, not from any
      // instance created here.
      ConfigProvider configProvider = KeepScreenOnObserver.createConfigProvider(context);
      DelegatingHandler preferencesHandler = new DelegatingHandler(14);
      TaggedDelegate preferencesDelegate = new TaggedDelegate(24);
      ResourceLoader resourceLoader = new ResourceLoader(context, 1);
      ConsentPreferencesLoader consentPreferencesLoader = new ConsentPreferencesLoader(configProvider, playlistDispatcher,
            seekDispatcher, generalDispatcher, preferencesHandler, preferencesDelegate, resourceLoader);
      ConfigReader controlsConfigReader = new ConfigReader(licenseManager);
      PlaybackControls playbackControls = new PlaybackControls(context, playerControls, controlsConfigReader,
            adsDispatcher, playlistDispatcher, generalDispatcher, setupPlayerModel, playerSetup);
      // Resolves to null when no CastContext was obtained at the top.
      SessionManager sessionManager = castContext != null ? castContext.getSessionManager() : missingSessionManager;
      // The coordinator gathers slot-0 dispatchers through componentSet, along with the setup,
      // controls, config readers and Cast objects, and mediaRouter may be null here.
      EventCoordinator eventCoordinator = new EventCoordinator(coordinatorContextHelper, controlState, componentSet,
            playerSetup, playerControls, handler, eventDispatcher, controllers, themeHelper, mediaRouter, sessionManager,
            eventObserverDispatcher, consentPreferencesLoader, configBinding, coordinatorConfigHolder, captionsControls,
            bindingConfigReader, castControls, relatedPlaylistManager, controlsConfigReader, playbackControls, jwCore);
      // A second ActivationState is built over the controls container, the coordinator and the
      // lifecycle owner, and PlayerEventManager receives it.
      ActivationState controlsActivationState = new ActivationState(controlsContainer, handler, eventCoordinator,
            lifecycleOwner);
      new Rational(42, 100);
      new Rational(23, 10);
      PlaylistHandler remotePlaylistHandler = (PlaylistHandler) groupSdkLookup.playlistHandler;
      RemoteBinder remoteBinder = new RemoteBinder(playerControls, eventCoordinator, setupPlayerModel,
            remotePlaylistHandler, secondPlaylistListenerDispatcher, adsDispatcher, configAccessor, playerView,
            lifecycleEventDispatcher);
      // RemoteBinder needs eventCoordinator, which needs playerSetup, so it cannot be a
      // PlayerSetup constructor argument and is attached afterwards.
      playerSetup.remoteBinder = remoteBinder;
      GroupStateTracker groupStateTracker = new GroupStateTracker(componentGroup);
      PlaylistHandler playerPlaylistHandler = (PlaylistHandler) groupSdkLookup.playlistHandler;
      FullscreenHolder setupFullscreenHolder = playerSetup.fullscreenHolder;
      // The manager gets the slot-1 dispatcher of every category, and it gets the slot-0
      // viewability dispatcher too. This keeps its listeners on the slot-1 dispatchers, apart from
      // the slot-0 ones the internal components use.
      PlayerEventManager player = new PlayerEventManager(lifecycleEventDispatcher, handler, playerCallback, playerSetup,
            consentViewHelper, setupPlayerModel, setupFullscreenHolder, progressTracker, delegatingHandler,
            playerStateTracker, listenerAdapter, viewLayoutController, playerPlaylistHandler, viewabilityDispatcher,
            secondPlaylistListenerDispatcher, secondAdsDispatcher, secondAudioDispatcher, secondBufferDispatcher,
            secondCaptionsDispatcher, secondControlsDispatcher, secondControlsListenerDispatcher,
            secondPlaylistDispatcher, secondMetaDispatcher, secondQualityDispatcher, secondPipDispatcher,
            secondSeekDispatcher, secondViewabilityDispatcher, secondVolumeDispatcher, secondGeneralDispatcher,
            secondResizeDispatcher, secondCastDispatcher, eventCoordinator, controlsActivationState, remoteBinder,
            groupStateTracker, configBinding, playerControls);
      // Appended after every entry added so far, so in the loop below the caller's tracker is
      // notified after them.
      controllers.add(stateTracker);

      if (Looper.myLooper() == Looper.getMainLooper()) {
         playerView.getLayoutParams();
         // A controller already present is reset and kept. A new one is created only when the
         // holder's field is null.
         FullscreenController fullscreenController = (FullscreenController) setupFullscreenHolder.fullscreenController;
         if (fullscreenController != null) {
            fullscreenController.reset();
         }
         if ((FullscreenController) setupFullscreenHolder.fullscreenController == null) {
            // Only an Activity context gets a default controller. Any other context, including a
            // wrapper around an Activity, only logs a warning and leaves fullscreen unset.
            if (context instanceof Activity) {
               Activity activity = (Activity) context;
               FullscreenConfig fullscreenConfig = new FullscreenConfig(4);
               FullscreenHandlerFactory fullscreenFactory = new FullscreenHandlerFactory(fullscreenConfig);
               Context viewContext = playerView.getContext();
               // Pairs the Activity with the view's own context, which can differ from the context
               // passed in.
               FullscreenContext fullscreenContext = new FullscreenContext(activity, viewContext);
               setupFullscreenHolder.fullscreenController = fullscreenFactory.create(activity, handler,
                     lifecycleOwner.getLifecycle(), playerView, fullscreenContext, lifecycleEventDispatcher);
            } else {
               Log.w("JWPlayer",
                     "Can't create a default fullscreen handler, fullscreen disabled.  To re-enable provide a fullscreen handler via JWPlayerView.SetFullScreenHandler() ");
            }
         }
         // Casts the raw list. An entry that is not a ControllerHost throws ClassCastException,
         // while null entries are skipped, and each remaining entry receives the finished player.
         for (ControllerHost host : (ArrayList<ControllerHost>) controllers) {
            if (host != null) {
               host.onPlayerCreated(player);
            }
         }
      } else {
         // Off the main thread the fullscreen setup and controller binding are posted to the handler
         handler.post(new DeferredPlayerSetup(setupFullscreenHolder, playerView, context, handler, lifecycleOwner,
               lifecycleEventDispatcher, controllers, player));
      }
      // On the main-thread path, every controller has already been notified before the player is
      // returned.
      return player;
   }

}
