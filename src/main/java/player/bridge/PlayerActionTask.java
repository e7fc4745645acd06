/*
 * Runs pause, stop and play commands for a MediaProvider on the handler thread: code 0 pauses, 1
 * stops and any other code plays. Pause acts only when a controller exists and then reports
 * PAUSED. Stop hands off to stopPlayback. Play makes this player the session's active one, shows
 * the poster overlay, publishes the seek range if there is one, and then either updates the
 * existing controller or prepares the view and creates and starts a new controller.
 */
package player.bridge;

import android.view.View;

import media.PlaybackController;
import media.PlayerViewManager;
import overlay.PosterOverlay;
import playback.PlayerState;
import playerevents.PlaylistTransitionEventType;
import playerevents.SeekRangeEvent;
import range.SeekRange;
import session.SessionPlayer;

public final class PlayerActionTask implements Runnable {
    public final int action;
    public final MediaProvider player;

    public PlayerActionTask(MediaProvider player, int action) {
        this.action = action;
        this.player = player;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                MediaProvider player = this.player;
                PlaybackController controller = player.controller;
                if (controller != null) {
                    controller.setPlayWhenReady(false);
                    player.eventBus.sendState(player.providerId, PlayerState.PAUSED);
                }
                return;
            }
            case 1:
                player.stopPlayback();
                return;
            default: {
                MediaProvider player = this.player;
                SessionHolder sessionHolder = player.sessionHolder;
                Object activePlayer = sessionHolder.activePlayer;
                if (activePlayer != null && activePlayer != player) {
                    ((SessionPlayer) activePlayer).deactivate();
                }
                sessionHolder.activePlayer = player;

                PlayerViewManager mediaManager = player.viewManager;
                PosterOverlay overlay = mediaManager.overlay;
                // Starts as true; only deferPlayback turns it off below.
                boolean isAutoPlay = true;
                overlay.active = true;
                View posterImage = overlay.posterView;
                if (posterImage != null) {
                    // Visibility 0 is View.VISIBLE, so the poster is shown whenever a poster view
                    // exists.
                    posterImage.setVisibility(0);
                }

                // When the player is already loaded, audio focus is requested and playWhenReady is
                // cleared under the player lock, the same lock SourceLoadTask uses to set it.
                if (player.isLoaded()) {
                    player.audioFocus.request();

                    synchronized (player) {
                        player.playWhenReady = false;
                    }
                }

                SeekRange seekRange = player.seekRange;
                // The reported range runs from 0 to the range's end. It is skipped when there is
                // no range or the range is disabled.
                if (seekRange != null && !player.seekRangeDisabled) {
                    player.eventBus.sendSeekableRangeChanged(player.providerId, 0L, seekRange.end);
                    player.eventEmitter.emit(
                        PlaylistTransitionEventType.SEEK_RANGE,
                        new SeekRangeEvent(player.playerConfig, player.seekRange)
                    );
                }

                // Deferred playback starts paused and is retried later
                if (player.deferPlayback) {
                    isAutoPlay = false;
                }

                // Both branches prepare the view first. With an existing controller only
                // playWhenReady changes; otherwise a new controller is created and started with
                // the autoplay flag.
                if (player.controller != null) {
                    mediaManager.prepare();
                    player.controller.setPlayWhenReady(isAutoPlay);
                } else {
                    mediaManager.prepare();
                    player.createController(false);
                    player.startController(isAutoPlay);
                }

                if (!isAutoPlay) {
                    // The repeat play task is added to pendingActions, not posted, so it runs only
                    // when something later drains that list.
                    player.pendingActions.add(new PlayerActionTask(player, 2));
                }
                return;
            }
        }
    }
}
