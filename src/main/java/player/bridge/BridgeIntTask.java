/*
 * Carries an integer from JsBridge onto the handler thread and applies it to the bridge's player.
 * JsBridge posts action 0 for the audio track, which selects in selector group 1; action 1 for
 * subtitles; and action 2 for quality, which falls to the default branch and selects in group 0.
 */
package player.bridge;

public final class BridgeIntTask implements Runnable {
    public final int action;
    public final JsBridge bridge;
    public final int value;

    public BridgeIntTask(JsBridge bridge, int value, int action) {
        this.action = action;
        this.bridge = bridge;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                bridge.player.trackSelector.select(1, value);
                return;
            case 1:
                bridge.player.setSubtitlesTrack(value);
                return;
            default:
                bridge.player.trackSelector.select(0, value);
                return;
        }
    }
}
