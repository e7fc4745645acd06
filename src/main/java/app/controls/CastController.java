/*
 * Drives the cast-device picker. It tracks the available media routes and the cast session, and
 * pauses or resumes local playback as the picker opens and closes. The constructor checks once
 * whether the Chromecast provider is present. Only then does it create the session listener, the
 * route callback and a remote-playback route selector, and it hooks into any session that is
 * already connected. The route callback is registered with the media router only while the picker
 * is visible, and each route change rebuilds the routes list through refreshRoutes. The shared
 * dispatcher is locked while the picker is shown and unlocked when it closes.
 */
package app.controls;

import player.listeners.BufferListener2;
import player.listeners.CastListener2;

import app.player.events.ListenerDispatcher;
import app.player.events.PlayerEventDispatcher;
import app.player.parcel.MediaConfig;
import app.cloudinary.DelegatingHandler;
import app.player.api.PlayerControls;
import app.player.state.PlaybackState2;
import app.player.model.PlayerModel;
import app.player.visibility.EventDispatcher;
import app.player.modules.CastProvider;
import app.player.modules.TaqTracker;
import app.player.status.CastStatus;
import app.player.eventtypes.CastEventType;

import androidx.lifecycle.MutableLiveData;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

import java.util.ArrayList;
import java.util.List;

public final class CastController extends ControlsViewModel implements BufferListener2, CastListener2 {
    public final com.longtailvideo.jwplayer.f.b_2 castApi;
    public final PlayerControls playerControl;
    /**
     * Remembers the playback state seen when the picker opened, so closing it can resume playback.
     */
    public PlaybackState2 playbackState;
    public PlayerModel settings;
    public EventDispatcher dispatcher;
    public ListenerDispatcher playerBus;
    public MediaRouteSelector routeSelector;
    /**
     * Passed to the glide helper on every visibility change, and cleared and released on destroy.
     */
    public ArrayList routeList;
    public SessionManager sessionManager;
    public DelegatingHandler sessionListener;
    public MediaRouter mediaRouter;
    public RouteCallback routeCallback;
    /**
     * Holds the filtered cast routes; it is null until the first refreshRoutes call.
     */
    public final MutableLiveData routes;
    /**
     * Left unset until refreshAvailability runs.
     */
    public final MutableLiveData available;
    public final MutableLiveData castSession;
    public final MutableLiveData castState;

    public CastController(PlayerEventDispatcher playerEventDispatcher, PlayerControls playerControl, PlayerModel settings, ArrayList routeList, EventDispatcher dispatcher, MediaRouter mediaRouter, SessionManager sessionManager, ListenerDispatcher playerBus, com.longtailvideo.jwplayer.f.b_2 castApi) {
        super(playerEventDispatcher);
        this.playerControl = playerControl;
        this.settings = settings;
        this.routeList = routeList;
        this.dispatcher = dispatcher;
        this.mediaRouter = mediaRouter;
        this.sessionManager = sessionManager;
        this.playerBus = playerBus;
        this.castApi = castApi;
        // The provider's availability flag is looked up only while it is still false, and a
        // positive result is cached on the shared enum constant.
        CastProvider castProvider = CastProvider.CHROMECAST;
        if (!castProvider.available) {
            castProvider.available = TaqTracker.isPresent(castProvider.dependency);
        }
        if (castProvider.available) {
            this.sessionListener = new DelegatingHandler(this);
            this.routeCallback = new RouteCallback(this);
            // Matches only routes that offer remote playback, which is the category the route
            // callback scans for.
            this.routeSelector = new MediaRouteSelector.Builder().addControlCategory("android.media.intent.category.REMOTE_PLAYBACK").build();
        }
        this.available = new MutableLiveData();
        this.routes = new MutableLiveData();
        this.castSession = new MutableLiveData();
        this.castState = new MutableLiveData();
        this.routes.setValue(null);
        this.castSession.setValue(null);
        if (this.mediaRouter != null && this.sessionManager != null) {
            if (!castProvider.available) {
                castProvider.available = TaqTracker.isPresent(castProvider.dependency);
            }
            // The same availability is checked again because the listener registration below needs
            // sessionListener, which exists only when the provider is present.
            if (castProvider.available) {
                this.sessionManager.addSessionManagerListener(this.sessionListener, CastSession.class);
                CastSession currentCastSession = this.sessionManager.getCurrentCastSession();
                if (currentCastSession != null && currentCastSession.isConnected()) {
                    // Passes a session that was already connected before this controller existed
                    // to the listener, as if it had just started, so the cast state matches it
                    // from the start.
                    this.sessionListener.onSessionStarted(currentCastSession, currentCastSession.getSessionId());
                }
            }
        }
    }

    /**
     * Static so that RouteCallback can call it; it does nothing without both a media router and a
     * session manager.
     */
    public static void refreshRoutes(CastController castController) {
        MediaRouter mediaRouter = castController.mediaRouter;
        if (mediaRouter != null && castController.sessionManager != null) {
            List<MediaRouter.RouteInfo> routeInfos = mediaRouter.getRoutes();
            ArrayList arrayList = new ArrayList();
            // Keep only distinct routes that belong to a cast device
            for (MediaRouter.RouteInfo routeInfo : routeInfos) {
                // Drops routes that carry no cast device and any duplicates. For example, [local
                // speaker, TV, TV] becomes [TV].
                if (CastDevice.getFromBundle(routeInfo.getExtras()) != null && !arrayList.contains(routeInfo)) {
                    arrayList.add(routeInfo);
                }
            }
            castController.routes.setValue(arrayList);
        }
    }

    @Override
    public final void refreshAvailability() {
        if (this.mediaRouter != null && this.sessionManager != null) {
            // Reports availability only when both routing services exist; otherwise the value is
            // left unchanged.
            this.available.setValue(Boolean.valueOf(true));
        }
    }

    @Override
    public final void onAttach(MediaConfig mediaConfig) {
        super.onAttach(mediaConfig);
        this.playerBus.addListener(CastEventType.IDLE, this);
        this.playerBus.addListener(CastEventType.PLAY, this);
    }

    @Override
    public final void onPlaybackEvent() {
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.playerBus.removeListener(CastEventType.IDLE, this);
        this.playerBus.removeListener(CastEventType.PLAY, this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.settings = null;
        this.playerBus = null;
        this.dispatcher = null;
        this.routeList.clear();
        this.routeList = null;
        // The route callback and session listener are unregistered only when both services exist,
        // since that is the only case in which they could have been registered.
        if (!(this.mediaRouter == null || this.sessionManager == null)) {
            this.mediaRouter.removeCallback(this.routeCallback);
            this.sessionManager.removeSessionManagerListener(this.sessionListener, CastSession.class);
        }
        this.mediaRouter = null;
        this.sessionManager = null;
        this.routeSelector = null;
        this.routeCallback = null;
        this.sessionListener = null;
    }

    @Override
    public final void setVisible(Boolean bool) {
        // Without routing services the picker is always hidden and the dispatcher unlocked,
        // whatever value was requested.
        if (this.mediaRouter == null || this.sessionManager == null) {
            super.setVisible(Boolean.valueOf(false));
            com.bumptech.glide.d.g(this.routeList, false);
            this.dispatcher.setLocked(false);
            return;
        }
        boolean booleanValue = bool.booleanValue();
        if (booleanValue) {
            if (this.mediaRouter != null && this.sessionManager != null) {
                // Route discovery runs only while the picker is visible; hiding it removes the
                // callback, so no route updates arrive while it is closed.
                this.mediaRouter.addCallback(this.routeSelector, this.routeCallback, 1);
            }
        } else {
            this.mediaRouter.removeCallback(this.routeCallback);
        }
        super.setVisible(Boolean.valueOf(booleanValue));
        com.bumptech.glide.d.g(this.routeList, booleanValue);
        CastStatus status = (CastStatus) this.castState.getValue();
        PlayerControls controls = this.playerControl;
        // Pause while shown and not connected; resume on hide if it was playing
        if (booleanValue && (this.playbackState = this.settings.playbackState) == PlaybackState2.PLAYING && status != CastStatus.CONNECTED) {
            controls.pause();
        }
        if (!booleanValue && this.playbackState == PlaybackState2.PLAYING) {
            // Cleared before resuming, so a second hide does not call play again.
            this.playbackState = null;
            controls.play();
        }
        // Passes the picker's visibility to the dispatcher's lock.
        this.dispatcher.setLocked(booleanValue);
    }
}
