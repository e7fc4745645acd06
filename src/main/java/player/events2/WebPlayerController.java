/*
 * Connects the WebView player to the Android lifecycle, to cast and ready events and to view-state
 * changes. setup builds the setup script from the config and hands it to the LicenseManager.
 * onReady then releases the scripts queued meanwhile and records screen, orientation and network
 * data. A lifecycle pause stores the playback state so resume can restart play, and the WebView is
 * paused, resumed or destroyed through LifecycleTask posts on the handler. Cue and fullscreen
 * scripts go through the license manager held by scriptBridge.
 */
package player.events2;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import adschedule.AdScheduleController;

import adui.AdLayout;

import app.player.events.ListenerDispatcher;
import app.player.events.PlayerEventDispatcher;

import app.player.parcel.MediaConfig;
import app.player.parcel.MediaConfigBuilder;

import app.wrap.TaggedWrapper;

import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.views.ControlsContainerView;
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.A_2;

import controls.PlayerControls;

import core.PlayerImpl;

import cues.Cue;

import display.DisplayHelper;

import itemtracking.PlaylistItemTracker;

import java.util.ArrayList;
import java.util.List;

import license.LicenseRegistry;
import license.LicenseStage;

import lifecycle.DestroyObserver;
import lifecycle.LifecycleEvent;
import lifecycle.PauseObserver;
import lifecycle.ResumeObserver;
import lifecycle.StopObserver;

import options.PlayerOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import orientation.OrientationWatcher;

import player.bridge.BridgeHandle;

import player.events.CastEvent;
import player.events.FullscreenEvent;

import player.eventtypes.CastEventType;
import player.eventtypes.FullscreenEventType;
import player.eventtypes.PlaylistEventType;
import player.eventtypes.SetupEventType;

import player.listeners.OnCastListener;
import player.listeners.OnReadyListener;

import player.state.PauseReason;
import player.state.PlaybackState2;

import plugins.Plugin;
import plugins.SetupHelper;

import providers.BridgeProvider;

import screen.FullscreenState;

import scripts.ScriptQueue;

import setup.SetupEvent;

import tasks.CallbackTask;

import text.ScriptStrings;

import tracking.EnvironmentInfo;
import tracking.OrientationTracker;
import tracking.SessionTracker;
import tracking.TrackingConfig;

import viewstate.ViewStateListener;
import viewstate.ViewStateMonitor;

import webview.PlayerWebView;

public final class WebPlayerController implements DestroyObserver, PauseObserver, ResumeObserver, StopObserver, OnCastListener, OnReadyListener, ViewStateListener {

    /**
     * Also gates lifecycle handling: while it is null, a lifecycle pause neither pauses the
     * WebView nor pauses the controls.
     */
    public AdLayout adLayout;
    public OrientationTracker orientationTracker;

    /**
     * Set by pauseForLifecycle and cleared by onResume; onCast reads it to pause again when
     * casting ends in the background.
     */
    public boolean pausedInBackground = false;
    /**
     * Captured when pausing for the lifecycle; only PLAYING makes onResume call play.
     */
    public PlaybackState2 stateBeforePause = PlaybackState2.IDLE;
    /**
     * A CLICK_THROUGH reason stops pauseForLifecycle from pausing the controls; onResume resets it
     * to null.
     */
    public PauseReason pauseReason = null;

    public final Context context;
    public final LifecycleEventDispatcher lifecycleDispatcher;
    public final Handler handler;
    public final PlayerWebView webView;
    public final JWPlayerView playerView;
    public final ListenerDispatcher listenerDispatcher;
    public final PlayerEventDispatcher setupDispatcher;
    public final PlayerEventDispatcher fullscreenDispatcher;
    public final PlayerEventDispatcher castFullscreenDispatcher;
    public final PlayerModel model;
    public final FullscreenState fullscreenState;
    public final TrackingConfig trackingConfig;
    public final EnvironmentInfo environmentInfo;
    public final SessionTracker sessionTracker;
    public final TaggedWrapper configWrapper;
    public final PlayerOptions options;
    public final LicenseManager licenseManager;
    public final A_2 scriptBridge;
    public final A_2 setupBridge;
    public final ViewStateMonitor viewStateMonitor;
    public final ControlsContainerView controlsView;
    public final AdScheduleController adScheduleController;
    public final BridgeProvider bridgeProvider;
    public final com.jwplayer.a.g_2 overrideProvider;
    public final PlayerControls playerControls;

    public WebPlayerController(Context context, LifecycleEventDispatcher lifecycleDispatcher, Handler handler, PlayerWebView webView, JWPlayerView playerView, MediaConfig config, ListenerDispatcher listenerDispatcher,
            PlayerEventDispatcher playlistDispatcher, PlayerEventDispatcher setupDispatcher, PlayerEventDispatcher castDispatcher, PlayerEventDispatcher fullscreenDispatcher, PlayerEventDispatcher castFullscreenDispatcher, PlayerModel model, FullscreenState fullscreenState, TrackingConfig trackingConfig, EnvironmentInfo environmentInfo, SessionTracker sessionTracker,
            TaggedWrapper configWrapper, PlayerOptions options, LicenseManager licenseManager, A_2 scriptBridge, A_2 setupBridge, ViewStateMonitor viewStateMonitor, ControlsContainerView controlsView, AdScheduleController adScheduleController, com.jwplayer.a.g_2 overrideProvider,
            BridgeProvider bridgeProvider, PlayerControls playerControls) {

        this.context = context;
        this.lifecycleDispatcher = lifecycleDispatcher;
        this.handler = handler;
        this.webView = webView;
        this.playerView = playerView;
        this.listenerDispatcher = listenerDispatcher;
        this.setupDispatcher = setupDispatcher;
        this.fullscreenDispatcher = fullscreenDispatcher;
        this.castFullscreenDispatcher = castFullscreenDispatcher;
        this.model = model;
        this.fullscreenState = fullscreenState;
        this.trackingConfig = trackingConfig;
        this.environmentInfo = environmentInfo;
        this.sessionTracker = sessionTracker;
        this.configWrapper = configWrapper;
        this.options = options;
        this.licenseManager = licenseManager;
        this.scriptBridge = scriptBridge;
        this.setupBridge = setupBridge;
        this.viewStateMonitor = viewStateMonitor;
        this.controlsView = controlsView;
        this.adScheduleController = adScheduleController;
        this.bridgeProvider = bridgeProvider;
        this.overrideProvider = overrideProvider;
        this.playerControls = playerControls;

        lifecycleDispatcher.addObserver(LifecycleEvent.ON_PAUSE, this);
        lifecycleDispatcher.addObserver(LifecycleEvent.ON_RESUME, this);
        lifecycleDispatcher.addObserver(LifecycleEvent.ON_STOP, this);
        LifecycleEvent destroyEvent = LifecycleEvent.ON_DESTROY;
        lifecycleDispatcher.addObserver(destroyEvent, this);

        castDispatcher.subscribe(CastEventType.CAST, this);
        setupDispatcher.subscribe(SetupEventType.READY, this);

        viewStateMonitor.listeners.add(this);

        // A fresh tracker with an empty item list receives playlist item events and the destroy
        // callback.
        PlaylistItemTracker tracker = new PlaylistItemTracker();
        tracker.items = new ArrayList<>();
        tracker.dispatcher = playlistDispatcher;
        lifecycleDispatcher.addObserver(destroyEvent, tracker);
        playlistDispatcher.subscribe(PlaylistEventType.PLAYLIST_ITEM, tracker);

        // Without config playlist items no setup runs here, and it happens only when setup is
        // called later.
        if (config.playlistItems != null) {
            setup(config);
        }
    }

    public final void setCues(List list) {

        ArrayList cues = (ArrayList) list;
        // An empty list sends no script; a null cue becomes a JSON null entry in the array.
        if (cues.isEmpty()) {
            return;
        }

        TaggedWrapper wrapper = (TaggedWrapper) scriptBridge.c_3;

        JSONArray array = new JSONArray();
        for (Cue cue : (ArrayList<Cue>) cues) {

            JSONObject object;
            if (cue == null) {
                object = null;
            } else {
                object = new JSONObject();
                try {
                    // begin is always written, while putOpt leaves out a null end, text or
                    // cueType. A JSONException is printed, and the partly filled object still goes
                    // into the array.
                    object.put("begin", cue.begin);
                    object.putOpt("end", cue.end);
                    object.putOpt("text", cue.text);
                    object.putOpt("cueType", cue.cueType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            array.put(object);
        }

        String script = ScriptStrings.concat("playerInstance.", "setCues(" + array.toString() + ");");
        LicenseStage[] stages = new LicenseStage[0];

        LicenseManager manager = (LicenseManager) wrapper.value;
        // Both scripts use retry true, so before READY they wait in the queue. The second quotes
        // the array as a JSON string literal for WebResultHandler.getCues; for example, one cue
        // with begin 5 and text "a" gives an array holding one object with those two keys.
        manager.evaluateScript(script, true, stages);
        manager.evaluateScript("WebResultHandler.getCues(" + JSONObject.quote(array.toString()) + ")", true);
    }

    @Override
    public final void onReady() {

        LicenseManager manager = licenseManager;
        // ready is set before the drain so the re-evaluated scripts run instead of being queued
        // again.
        manager.ready = true;

        // 0 is View.VISIBLE, so the controls appear once the player is ready.
        controlsView.setVisibility(0);

        // run the scripts that were queued before the player was ready
        ScriptQueue queue = manager.queue;
        // Each entry passes the license check again; any that fails is logged and dropped, and the
        // list is cleared after the loop.
        for (PendingLicense pending : (ArrayList<PendingLicense>) queue.pending) {

            String script = pending.script;
            LicenseStage[] stages = pending.args;
            ((LicenseManager) queue.runner).evaluateScript(script, true, stages);
        }
        ((ArrayList) queue.pending).clear();

        Context context = this.context;
        boolean isActivity = context instanceof Activity;

        EnvironmentInfo info = environmentInfo;
        if (isActivity) {
            // Screen size is recorded only when the context is an Activity.
            info.setScreenSize(DisplayHelper.toScreenSize(DisplayHelper.getWindowSize((Activity) context)));
        }

        // Created on the first READY and reused afterwards; it registers for destroy and starts
        // its orientation listener.
        if (orientationTracker == null) {

            OrientationTracker tracker = new OrientationTracker();
            tracker.lastOrientation = -1;
            tracker.context = context;
            tracker.environmentInfo = info;

            LifecycleEvent destroyEvent = LifecycleEvent.ON_DESTROY;
            lifecycleDispatcher.addObserver(destroyEvent, tracker);

            (tracker.listener = new OrientationWatcher(tracker, context, 1)).enable();

            orientationTracker = tracker;
        }

        // "connectivity" is the ConnectivityManager service name.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity"))
                .getActiveNetworkInfo();

        int connection;
        // No active network gives 0, and getType() 1 (Wi-Fi) gives 3. Types 0 (mobile), 4 and 5
        // give 2, and any other type gives 1.
        if (activeNetworkInfo == null) {
            connection = 0;
        } else {
            int type = activeNetworkInfo.getType();
            if (type != 0) {
                if (type == 1) {
                    connection = 3;
                } else if (type != 4 && type != 5) {
                    connection = 1;
                } else {
                    connection = 2;
                }
            } else {
                connection = 2;
            }
        }

        // Maps the code for setNetworkType: 1 to 0, 2 to 3, 3 to 2 and 0 to 1; for example, Wi-Fi
        // goes 3 and then 2.
        if (connection != 1) {
            if (connection != 2) {
                if (connection != 3) {
                    info.setNetworkType(1);
                } else {
                    info.setNetworkType(2);
                }
            } else {
                info.setNetworkType(3);
            }
        } else {
            info.setNetworkType(0);
        }

        SessionTracker tracker = sessionTracker;
        if (tracker != null) {
            // Sends the "se" message only when a session tracker was supplied.
            tracker.client.send("se");
        }
    }

    /**
     * Records the background pause and the state before it for onResume. It pauses the WebView
     * through a posted task when an ad layout exists, removes the stored mute flag and pauses
     * playback unless the pause came from a click-through. onCast also calls it.
     */
    public final void pauseForLifecycle() {

        pausedInBackground = true;

        stateBeforePause = model.state;

        PlayerWebView webView = this.webView;
        if (webView != null && adLayout != null) {
            LifecycleTask task = new LifecycleTask(this, 2);
            handler.post(task);
        }

        if (webView != null) {
            // Runs directly on the WebView, outside the license manager's queue and checks.
            webView.evaluateJavascript("localStorage.removeItem('jwplayer.mute');", null);
        }

        if (adLayout != null && pauseReason != PauseReason.CLICK_THROUGH) {
            playerControls.pause();
        }
    }

    @Override
    public final void onResume() {

        if (webView != null) {
            LifecycleTask task = new LifecycleTask(this, 0);
            handler.post(task);
        }

        // Example: playing when the app went to the background gives stateBeforePause PLAYING, so
        // play resumes; if paused before then, playback stays paused.
        if (pausedInBackground && stateBeforePause == PlaybackState2.PLAYING) {
            playerControls.play();
        }

        // Reset afterwards, so a later resume without a pause does not call play.
        pausedInBackground = false;
        stateBeforePause = PlaybackState2.IDLE;
        pauseReason = null;
    }

    @Override
    public final void onPause() {
        pauseForLifecycle();
    }

    /**
     * Rebuilds the config and resets the bridge, model and ad schedule. It then announces SETUP
     * and either runs the setup script or parks it.
     */
    public final void setup(MediaConfig config) {

        MediaConfigBuilder builder = new MediaConfigBuilder(config);

        com.jwplayer.a.g_2 provider = overrideProvider;
        // Overrides apply only when the provider exists and its check passes.
        if (provider != null && provider.a()) {
            builder.withOverrides(overrideProvider.a.a());
        }

        MediaConfig builtConfig = builder.build();
        LicenseStage[] stages = LicenseRegistry.stagesFor(builtConfig);

        // Cleared so that scripts with retry set wait until the next READY.
        licenseManager.ready = false;

        // The model gets the built config before reset, because reset reads the playlist and mute
        // setting from it.
        model.config = builtConfig;
        ((BridgeHandle) bridgeProvider.get()).reset();
        model.reset();

        // Advertising is cleared first, so a config without it keeps no schedule from the previous
        // setup.
        adScheduleController.advertising = null;
        if (builtConfig.getAdvertising() != null) {
            adScheduleController.setAdvertising(builtConfig.getAdvertising());
        }

        Plugin ima = Plugin.IMA;
        // Availability is cached on the plugin: a true result is kept, and a false one is looked
        // up again on the next setup.
        if (!ima.available) {
            ima.available = SetupHelper.isClassAvailable(ima.className);
        }
        boolean imaAvailable = ima.available;

        Plugin chromecast = Plugin.CHROMECAST;
        if (!chromecast.available) {
            chromecast.available = SetupHelper.isClassAvailable(chromecast.className);
        }
        boolean chromecastAvailable = chromecast.available;

        String script = ScriptStrings.appendStatement(ScriptStrings.wrap("playerInstance.setup(", SetupHelper.buildSetupJson(builtConfig, trackingConfig, configWrapper, options, setupBridge, imaAvailable, chromecastAvailable), ");"),
                "vpaidAdSkipWorkaround.registerCallback();");

        // SETUP goes out before the script is run or queued, so listeners reset their state first.
        setupDispatcher.dispatch(SetupEventType.SETUP, new SetupEvent(playerView.getPlayer(), builtConfig));

        // without a known license the setup script waits in the queue
        LicenseManager manager = licenseManager;
        if (manager.licenseState == null) {
            manager.queue.pendingSetup = new PendingLicense(script, stages);
        } else {
            // retry false runs the script even though ready was just cleared, subject only to the
            // license check.
            manager.evaluateScript(script, false, stages);
        }
    }

    @Override
    public final void onDestroy() {

        // With no WebView nothing is removed or destroyed.
        if (webView != null) {
            viewStateMonitor.listeners.remove(this);

            LifecycleTask task = new LifecycleTask(this, 1);
            handler.post(task);
        }
    }

    public final void setFullscreen(boolean fullscreen) {

        FullscreenState state = fullscreenState;
        // The callback is told only of a real change; for example, starting from false, two calls
        // with true post one task.
        if (state.callback != null && fullscreen != state.fullscreen) {
            state.fullscreen = fullscreen;

            CallbackTask task = new CallbackTask(0, state, fullscreen);
            ((Handler) state.handler).post(task);
        }

        JWPlayerView view = playerView;
        // FULLSCREEN events go out from here, on both the fullscreen and cast dispatchers, only
        // when the player model is in ERROR.
        if (((PlayerImpl) view.getPlayer()).model.state == PlaybackState2.ERROR) {

            FullscreenEventType type = FullscreenEventType.FULLSCREEN;

            FullscreenEvent event = new FullscreenEvent(view.getPlayer(), fullscreen);
            fullscreenDispatcher.dispatch(type, event);

            FullscreenEvent castEvent = new FullscreenEvent(view.getPlayer(), fullscreen);
            castFullscreenDispatcher.dispatch(type, castEvent);
        }

        TaggedWrapper wrapper = (TaggedWrapper) scriptBridge.c_3;

        // Sent through the license manager held by scriptBridge, so it is queued until the player
        // is ready.
        String script = "playerInstance.set('fullscreen', " + fullscreen + ");";
        LicenseStage[] stages = new LicenseStage[0];

        ((LicenseManager) wrapper.value).evaluateScript(script, true, stages);
    }

    @Override
    public final void onCast(CastEvent event) {

        // Losing a cast session while in the background pauses again and overwrites
        // stateBeforePause with the current state.
        if (pausedInBackground && !event.active) {
            pauseForLifecycle();
        }
    }
}
