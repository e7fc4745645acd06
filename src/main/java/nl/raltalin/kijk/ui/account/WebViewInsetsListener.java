package nl.raltalin.kijk.ui.account;

import android.content.DialogInterface;
import android.webkit.WebView;

import androidx.core.view.ViewCompat;

/**
 * A DialogInterface.OnShowListener that requests window insets to be applied
 * to a WebView when the dialog is shown.
 *
 * @property webView The WebView to which window insets will be applied.
 */
public final class WebViewInsetsListener implements DialogInterface.OnShowListener {
    /**
     * The listener holds this WebView for as long as the listener itself lives.
     */
    public final WebView webView;

    public WebViewInsetsListener(WebView webView) {
        this.webView = webView;
    }

    /**
     * Runs on every show, so insets are requested again each time the dialog appears.
     */
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        ViewCompat.requestApplyInsets(this.webView);
    }
}
