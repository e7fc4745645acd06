package app.fullscreen;

import android.view.View;

import web.PlayerCallback;

/**
 * Applies one WebView setting, chosen by an integer action code, when run, so each change can be
 * posted to a handler and made on its thread. Codes 0 to 4 select the hardware layer, JavaScript,
 * DOM storage, and turning off the horizontal and vertical scrollbars. Any other code, including
 * the 5 used by WebPlayerSetup, lets media play without a user gesture.
 */
public final class WebViewSettingsTask implements Runnable {
    public final int action;
    public final PlayerCallback webView;

    public WebViewSettingsTask(PlayerCallback webView, int action) {
        this.action = action;
        this.webView = webView;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                return;
            case 1:
                webView.getSettings().setJavaScriptEnabled(true);
                return;
            case 2:
                webView.getSettings().setDomStorageEnabled(true);
                return;
            case 3:
                webView.setHorizontalScrollBarEnabled(false);
                return;
            case 4:
                webView.setVerticalScrollBarEnabled(false);
                return;
            default:
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                return;
        }
    }
}
