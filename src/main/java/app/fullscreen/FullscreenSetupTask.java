/*
 * Runnable that gets fullscreen support ready for a JWPlayerView and then hands a
 * PlayerEventManager to state listeners. When run, it resets any fullscreen handler already held
 * in the registry's store. If the store is empty, it builds a default handler, but only when the
 * context is an Activity; otherwise it logs a warning and leaves the store null. In every case it
 * ends by passing the same PlayerEventManager to each non-null StateListener in the list, whether
 * or not a handler exists.
 */
package app.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.pub.view.JWPlayerView;

import java.util.ArrayList;

import app.tracking.TrackingRegistry;
import config.FullscreenConfig;
import handler.DefaultFullscreenHandler;
import handler.FullscreenActivityHelper;
import listeners.StateListener;
import player.PlayerEventManager;
import util.JsonUtils;

public final class FullscreenSetupTask implements Runnable {
    /**
     * Shared registry whose store field holds the current fullscreen handler; run both reads and
     * writes it.
     */
    public final TrackingRegistry holder;
    public final Context context;
    public final Handler handler;
    public final LifecycleOwner lifecycleOwner;
    public final LifecycleEventDispatcher lifecycleDispatcher;
    /**
     * Raw list that must hold StateListener objects or nulls; each is notified at the end of every
     * run.
     */
    public final ArrayList listeners;
    public final PlayerEventManager state;
    public final JWPlayerView playerView;

    public FullscreenSetupTask(TrackingRegistry holder,
                               JWPlayerView playerView,
                               Context context,
                               Handler handler,
                               LifecycleOwner lifecycleOwner,
                               LifecycleEventDispatcher lifecycleDispatcher,
                               ArrayList listeners,
                               PlayerEventManager state) {
        this.holder = holder;
        this.playerView = playerView;
        this.context = context;
        this.handler = handler;
        this.lifecycleOwner = lifecycleOwner;
        this.lifecycleDispatcher = lifecycleDispatcher;
        this.listeners = listeners;
        this.state = state;
    }

    // Implement Runnable interface
    @Override
    public final void run() {
        playerView.getLayoutParams();

        // Get current fullscreen handler
        DefaultFullscreenHandler fullscreenHandler = (DefaultFullscreenHandler) holder.store;
        // An existing handler is reset and kept, so the null check below skips creation. Only a
        // registry with no handler gets a new default one.
        if (fullscreenHandler != null) {
            fullscreenHandler.reset();
        }

        // Create default fullscreen handler if needed
        if ((DefaultFullscreenHandler) holder.store == null) {
            Context context = this.context;
            // The default handler needs an Activity. Any other context leads to the warning
            // branch, and the store stays null, so the next run tries to create a handler again.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                FullscreenConfig config = new FullscreenConfig(false);
                JsonUtils bridge = new JsonUtils(config);
                FullscreenActivityHelper provider = new FullscreenActivityHelper(activity, playerView.getContext());
                Lifecycle lifecycle = lifecycleOwner.getLifecycle();

                // Because the handler is saved in the registry, later runs of this task find it
                // and reset it instead of building another.
                holder.store = bridge.createFullscreenHandler(activity,
                                                              handler,
                                                              lifecycle,
                                                              playerView,
                                                              provider,
                                                              lifecycleDispatcher);
            } else {
                // Log message: "Can't create a default fullscreen handler, fullscreen disabled."
                Log.w("JWPlayer",
                    "Can't create a default fullscreen handler, fullscreen disabled.  " +
                    "To re-enable provide a fullscreen handler via JWPlayerView.SetFullScreenHandler() ");
            }
        }

        // Notify all listeners
        for (StateListener listener : (ArrayList<StateListener>) listeners) {
            if (listener != null) {
                listener.onState(state);
            }
        }
    }
}
