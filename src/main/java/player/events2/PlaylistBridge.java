/*
 * JavaScript interface for the player WebView; the constructor posts a task built with the web
 * view on the given handler.
 */
package player.events2;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import app.wrap.TaggedWrapper;

import com.jwplayer.api.b.a.t_2;

import license.LicenseStage;

import webview.PlayerWebView;

public final class PlaylistBridge {

    public final TaggedWrapper bridge;

    public PlaylistBridge(Handler handler, PlayerWebView webView, TaggedWrapper bridge, t_2 parser) {

        this.bridge = bridge;

        handler.post(new androidx.work.impl.background.greedy.a_2(20, this, webView));
    }

    /**
     * Ignores its value and index and runs resolvePromise() through the wrapped license manager.
     * The script is queued until ready, and its empty stage list passes any license check.
     */
    @JavascriptInterface
    public final void onPlaylistItemCallbackInvoked(String value, int index) {

        TaggedWrapper wrapper = bridge;

        LicenseStage[] stages = new LicenseStage[0];

        LicenseManager manager = (LicenseManager) wrapper.value;

        manager.evaluateScript("resolvePromise()", true, stages);
    }
}
