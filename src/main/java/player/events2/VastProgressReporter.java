/*
 * Polls the bridge for playback progress and sends TIME events to the first two listener
 * dispatchers, posting progressRunnable on the main handler with a 50 ms delay. The loop stops on
 * a player error or when a VAST ad break starts. It restarts when that break ends while the bridge
 * reports playing. Setup clears the VAST flag without starting polling.
 */
package player.events2;

import android.os.Handler;

import ads.AdClient;

import app.player.events.ListenerDispatcher;
import app.player.events.PlayerEventDispatcher;

import app.task.TaskRunner;

import player.bridge.BridgeHandle;

import player.events.AdBreakEndEvent;
import player.events.AdBreakStartEvent;
import player.events.ErrorEvent;
import player.events.TimeEvent;

import player.eventtypes.AdEventType;
import player.eventtypes.PlayerEventType;
import player.eventtypes.SetupEventType;
import player.eventtypes.TimeEventType;

import player.listeners.OnAdBreakEndListener;
import player.listeners.OnAdBreakStartListener;
import player.listeners.OnErrorListener;

import setup.OnSetupListener;
import setup.SetupEvent;

public final class VastProgressReporter implements OnSetupListener, OnAdBreakEndListener, OnAdBreakStartListener, OnErrorListener {

    /**
     * Must be set before dispatchProgress runs, which reads it without a null check; onAdBreakEnd
     * does check it.
     */
    public BridgeHandle handler;

    public final TaskRunner progressRunnable = new TaskRunner(this, 27);

    /**
     * True while a VAST break runs; while true, dispatchProgress returns without reposting, which
     * ends the loop.
     */
    public boolean vastActive = false;

    public final ListenerDispatcher[] dispatchers;
    public final Handler mainHandler;

    public VastProgressReporter(Handler handler, ListenerDispatcher[] dispatchers, PlayerEventDispatcher eventDispatcher, ListenerDispatcher dispatcher, PlayerEventDispatcher eventDispatcher2) {

        this.dispatchers = dispatchers;
        mainHandler = handler;

        eventDispatcher.subscribe(AdEventType.AD_BREAK_START, this);
        eventDispatcher.subscribe(AdEventType.AD_BREAK_END, this);

        dispatcher.subscribe(PlayerEventType.ERROR, this);

        eventDispatcher2.subscribe(SetupEventType.SETUP, this);
    }

    @Override
    public final void onError(ErrorEvent event) {
        mainHandler.removeCallbacks(progressRunnable);
    }

    @Override
    public final void onSetup(SetupEvent event) {
        vastActive = false;
    }

    // Sends a TIME event every 50 ms until a VAST ad break starts
    public final void dispatchProgress() {

        if (!vastActive) {

            // Dropping any queued copy before reposting leaves one pending post from this path.
            mainHandler.removeCallbacks(progressRunnable);

            BridgeHandle handler = this.handler;

            TimeEvent timeEvent;
            // With no session no event is sent, but the next poll is still scheduled.
            if (handler.session == null) {

                timeEvent = null;

            } else {
                // The bridge values are divided by 1000.0, so a position of 12500 becomes 12.5.
                timeEvent = new TimeEvent(handler.player, handler.getPosition() / 1000.0, handler.getDuration() / 1000.0);
            }

            if (timeEvent != null) {

                ListenerDispatcher[] dispatchers = this.dispatchers;
                // Only indices 0 and 1 are used, so the array needs at least two entries.
                for (int i = 0; i < 2; i++) {

                    dispatchers[i].dispatch(TimeEventType.TIME, timeEvent);
                }
            }

            mainHandler.postDelayed(progressRunnable, 50L);
        }
    }

    @Override
    public final void onAdBreakStart(AdBreakStartEvent event) {

        // Other ad clients leave polling running.
        if (event.client == AdClient.VAST) {

            mainHandler.removeCallbacks(progressRunnable);
            vastActive = true;

        }
    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent event) {

        if (event.client == AdClient.VAST) {
            vastActive = false;

            BridgeHandle handler = this.handler;
            if (handler != null && handler.isPlaying()) {
                dispatchProgress();
            }
        }
    }
}
