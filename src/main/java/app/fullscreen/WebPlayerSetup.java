/*
 * Configures a player WebView and builds the objects that drive it. Almost every WebView change is
 * posted to the handler, so settings, the dispatch task and the web client are applied later on
 * the handler's thread, in posting order, while this method returns at once. It also prepares a
 * cue bridge and joins the setup's script sources into one string for the web client. It then
 * returns the client, the object stored in logger and the cue bridge, bundled in an A_2.
 */
package app.fullscreen;

import android.content.Context;
import android.os.Handler;

import androidx.webkit.WebViewAssetLoader;

import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.A_2;

import java.util.ArrayList;
import java.util.HashSet;

import app.webbridge.CueBridge;
import jsbridge.JsInterfaceBinder;
import options.WebPlayerOptions;
import playback.LicenseManager;
import playersetup.SetupData;
import sources.PayloadConfig;
import sources.ScriptSource;
import state.ActivationState;
import app.dispatch.DispatchTask;
import web.AssetWebViewClient;
import web.PlayerCallback;

public abstract class WebPlayerSetup {
    /**
     * The returned object may exist before any of the posted tasks has run, so callers should not
     * assume the WebView is configured yet.
     */
    public static A_2 setupWebPlayer(
        PlayerCallback webView,
        Context context,
        Handler handler,
        ActivationState activationState,
        WebPlayerOptions setupConfig,
        PayloadConfig typedPayload,
        LicenseManager licenseManager
    ) {
        // Configure WebView background
        webView.setBackgroundColor(0);

        // Apply WebView settings via handler posts
        handler.post(new WebViewSettingsTask(webView, 0)); // Enable hardware acceleration
        handler.post(new WebViewSettingsTask(webView, 1)); // Enable JavaScript
        handler.post(new androidx.work.impl.background.greedy.a_2(28, webView, context));
        handler.post(new WebViewSettingsTask(webView, 2)); // Enable DOM storage
        handler.post(new WebViewSettingsTask(webView, 3)); // Disable horizontal scrollbar
        handler.post(new WebViewSettingsTask(webView, 4)); // Disable vertical scrollbar
        handler.post(new WebViewSettingsTask(webView, 5)); // Disable autoplay restriction

        handler.post(new DispatchTask(webView, 14, activationState, typedPayload));

        // The new binder is not stored anywhere here; creating it is its only use in this method.
        new JsInterfaceBinder(context, webView, handler, licenseManager);

        // The handler and the empty cue and listener sets are assigned before the post below, so
        // the posted task sees them already set.
        CueBridge cueHandler = new CueBridge();
        cueHandler.handler = handler;
        cueHandler.cues = new HashSet<>();
        cueHandler.listeners = new HashSet<>();
        handler.post(new androidx.work.impl.background.greedy.a_2(23, cueHandler, webView));

        com.lansano.otpublishers.headless.UI.fragment.c logger =
            new com.lansano.otpublishers.headless.UI.fragment.c(24);

        // Concatenate the script sources
        ArrayList sourcePlayer = (ArrayList) ((SetupData) activationState.setup).scriptSources;
        // Script sources are joined in list order with no separator between them; an empty list
        // gives an empty string.
        StringBuilder htmlSource = new StringBuilder();
        for (ScriptSource state : (ArrayList<ScriptSource>) sourcePlayer) {
            htmlSource.append(state.getScript());
        }
        String htmlSourceString = htmlSource.toString();

        // Configure asset loader
        WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder()
            .setDomain("intercept.jw")
            .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(context))
            .build();

        // Create web client
        AssetWebViewClient dVar = new AssetWebViewClient(context, assetLoader, setupConfig, htmlSourceString);
        // The web client is attached through the handler as well. The handler runs posts in order,
        // so this happens after all the settings posted above.
        handler.post(new androidx.work.impl.background.greedy.a_2(27, webView, dVar));

        return new A_2(dVar, logger, cueHandler);
    }
}
