/*
 * Exposes a MediaProvider to the page in a WebView through @JavascriptInterface methods. Commands
 * from the page, such as load, play, seek, volume and track choices, are not run on the calling
 * thread. Each is wrapped in a task object and posted to the handler, so commands run later in the
 * order they were called. Queries either return fixed values, read the player directly on the
 * bridge thread, or, for tick data, post a task and block until it finishes. The constructor also
 * posts a setup task that uses the webview and session id.
 */
package player.bridge;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.lansano.otpublishers.headless.UI.fragment.C_2;

import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

import callbacks.FlagTask;
import media.MediaControl;
import nl.raltalin.kijk.ui.search.TaskContinuation;
import startup.InitTask;
import app.dispatch.DispatchTask;
import web.PlayerCallback;

public final class JsBridge implements PlayerBridge {
    public final Handler handler;
    public final MediaProvider player;

    public JsBridge(Handler handler, MediaProvider player, int sessionId, PlayerCallback webView) {
        this.handler = handler;
        this.player = player;

        handler.post(new androidx.activity.f(this, webView, sessionId, 11));
    }

    @Override
    @JavascriptInterface
    public final String getProviderId() {
        return player.providerId;
    }

    @Override
    public final MediaControl getMediaController() {
        // Always returns null, so code that uses this bridge through PlayerBridge gets no media
        // controller.
        return null;
    }

    @Override
    @JavascriptInterface
    public final void setSubtitlesTrack(int trackIndex) {
        // BridgeIntTask action 1 passes the index to the player's setSubtitlesTrack on the handler
        // thread.
        handler.post(new BridgeIntTask(this, trackIndex, 1));
    }

    @JavascriptInterface
    public final void load() {
        // LoadTask action 0 loads the player; destroy posts action 1, which releases it.
        handler.post(new LoadTask(this, 0));
    }

    @JavascriptInterface
    public final void pause() {
        // PlayerActionTask code 0 pauses; stop uses 1 and play uses 2.
        handler.post(new PlayerActionTask(player, 0));
    }

    @JavascriptInterface
    public final void play() {
        handler.post(new PlayerActionTask(player, 2));
    }

    @JavascriptInterface
    public final boolean supports(String jsonConfig) {
        // The config counts as supported only if it parses and the e field of the result is
        // non-null. Any JSON parse error is printed and reported as unsupported.
        boolean supported = false;
        try {
            JSONObject config = new JSONObject(jsonConfig);
            if (C_2.L(config).e != null) {
                supported = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return supported;
    }

    @JavascriptInterface
    public final void stop() {
        handler.post(new PlayerActionTask(player, 1));
    }

    @JavascriptInterface
    public final void destroy() {
        handler.post(new LoadTask(this, 1));
    }

    @JavascriptInterface
    public final void init(String playerId, String config, int mute) {
        handler.post(new InitTask(this, playerId, config, mute));
    }

    @JavascriptInterface
    public final void setSource(
        String url,
        String mimeType,
        String mediaId,
        float position,
        boolean autoplay,
        float playbackRate
    ) {
        handler.post(
            new SourceLoadTask(
                this,
                url,
                mimeType,
                mediaId,
                position,
                autoplay,
                playbackRate
            )
        );
    }

    @JavascriptInterface
    public final void setProviderId(String playerId) {
        handler.post(
            new androidx.work.impl.background.greedy.a_2(
                29,
                this,
                playerId
            )
        );
    }

    @JavascriptInterface
    public final void seek(float position) {
        // SeekVolumeTask code 1 seeks, code 2 sets volume and code 0 sets the playback rate.
        handler.post(new SeekVolumeTask(this, position, 1));
    }

    @JavascriptInterface
    public final void setCurrentQuality(int quality) {
        handler.post(new BridgeIntTask(this, quality, 2));
    }

    @JavascriptInterface
    public final void setCurrentAudioTrack(int track) {
        handler.post(new BridgeIntTask(this, track, 0));
    }

    @JavascriptInterface
    public final void volume(float volume) {
        handler.post(new SeekVolumeTask(this, volume, 2));
    }

    @JavascriptInterface
    public final void mute(boolean mute) {
        handler.post(
            new FlagTask(6, this, mute)
        );
    }

    @JavascriptInterface
    public final void setPlaybackRate(float rate) {
        handler.post(new SeekVolumeTask(this, rate, 0));
    }

    @JavascriptInterface
    public final int getTickInterval() {
        return 100;
    }

    @JavascriptInterface
    public final String getQualityLevels() {
        // Quality levels and audio tracks are always returned as an empty JSON array, and the
        // current audio track is always 0, whatever the player holds.
        return "[]";
    }

    @JavascriptInterface
    public final String getAudioTracks() {
        return "[]";
    }

    // Blocks until the handler thread has filled in the tick data
    @JavascriptInterface
    public final String getWebTickData() {
        // A one-element array lets the posted task pass a string back to this waiting thread.
        String[] result = new String[1];
        CountDownLatch latch = new CountDownLatch(1);
        DispatchTask task = new DispatchTask(
            result,
            15,
            new TaskContinuation(player, 5),
            latch
        );

        handler.post(task);

        try {
            // await has no timeout. If the thread is interrupted, the stack trace is printed and
            // result[0] may still be null.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return result[0];
    }

    @JavascriptInterface
    public final float getDurationJS() {
        // These getters are not posted to the handler; they read the player on whatever thread the
        // page calls from.
        return player.getDurationSec();
    }

    @JavascriptInterface
    public final int getBufferPercentage() {
        return player.getBufferPercentage();
    }

    @JavascriptInterface
    public final int getCurrentAudioTrack() {
        return 0;
    }

    @JavascriptInterface
    public final boolean isAudioFile() {
        return player.isAudioOnly();
    }

    @JavascriptInterface
    public final float getPositionJS() {
        return player.getPositionSec();
    }

    @JavascriptInterface
    public final float getCurrentPositionJS() {
        return player.getCurrentPositionSec();
    }
}
