/*
 * Applies a float command from JsBridge on the handler thread: action 0 sets the playback rate, 1
 * seeks and any other code sets the volume. Seek and volume do nothing without a controller, and
 * when they act, both announce themselves through the event handler's delegate with the provider
 * id in single quotes.
 */
package player.bridge;

import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.A_2;

import app.cloudinary.DelegatingHandler;
import media.PlaybackController;

public final class SeekVolumeTask implements Runnable {
    public final int action;
    public final JsBridge bridge;
    public final float value;

    public SeekVolumeTask(JsBridge bridge, float value, int action) {
        this.action = action;
        this.bridge = bridge;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                bridge.player.applyPlaybackRate(value);
                return;
            case 1: {
                MediaProvider player = bridge.player;
                // The seek flag is set even when no seek follows because no controller exists.
                player.seekRequested = true;

                long targetPosition = player.toPositionMs(value);
                // lastSeekPosition holds a value produced by toPositionMs, so it is divided by
                // 1000 and converted again to put it on the same scale as the target. Integer
                // division drops the remainder.
                long currentPosition = player.toPositionMs(player.lastSeekPosition / 1000L);

                // A target of Long.MAX_VALUE skips the seek entirely.
                if (player.controller != null && targetPosition < Long.MAX_VALUE) {
                    boolean isLive = player.isLive;
                    A_2 vast = (A_2) player.eventBus.delegate;
                    // In a live stream, asking for the position already reached while at the live
                    // edge seeks to the default position and records liveEdgePosition instead of
                    // the requested time.
                    if (isLive &&
                        targetPosition == currentPosition &&
                        player.atLiveEdge) {
                        player.lastSeekPosition = player.liveEdgePosition;
                        vast.j(
                            "'seeking'",
                            "'" + player.providerId + "'"
                        );
                        player.controller.player.seekToDefaultPosition();
                    } else {
                        vast.j("'seeking'", "'" + player.providerId + "'");
                        // A negative target is made positive before it is used for the seek and
                        // stored.
                        long absolutePosition = Math.abs(targetPosition);
                        player.controller.player.seekTo(absolutePosition);
                        player.lastSeekPosition = absolutePosition;
                    }
                }
                return;
            }
            default: {
                MediaProvider player = bridge.player;
                PlaybackController controller = player.controller;
                if (controller != null) {
                    float volume = value;
                    player.volume = volume;
                    // When muted, the volume is stored but not applied to the player, and the
                    // volume message still carries the new value.
                    if (!player.muted) {
                        controller.player.setVolume(volume);
                    }

                    DelegatingHandler eventBus = player.eventBus;
                    String playerId = "'" + player.providerId + "'";
                    ((A_2) eventBus.delegate).l(
                        "'volume'",
                        playerId,
                        String.valueOf(volume)
                    );
                }
                return;
            }
        }
    }
}
