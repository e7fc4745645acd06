/*
 * Runs a load or release command from JsBridge on the handler thread. Action 0 reports LOADING. If
 * the player is not loaded yet, it also requests audio focus and makes this player the session's
 * active one, deactivating any other. It then clears the started and seek flags and creates and
 * starts a controller without play-when-ready. Any other action releases the player.
 */
package player.bridge;

import playback.PlayerState;

public final class LoadTask implements Runnable {
    public final int action;
    public final JsBridge bridge;

    public LoadTask(JsBridge bridge, int action) {
        this.action = action;
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                MediaProvider player = bridge.player;
                player.eventBus.sendState(player.providerId, PlayerState.LOADING);

                if (!player.isLoaded()) {
                    player.audioFocus.request();

                    // Update active player reference
                    SessionHolder sessionHolder = player.sessionHolder;
                    Object activePlayer = sessionHolder.activePlayer;
                    if (activePlayer != null && activePlayer != player) {
                        ((session.SessionPlayer) activePlayer).deactivate();
                    }
                    sessionHolder.activePlayer = player;
                }

                player.playbackStarted = false;
                player.seekRequested = false;
                player.createController(true);
                player.startController(false);
                return;
            }
            default:
                bridge.player.release();
                return;
        }
    }
}
