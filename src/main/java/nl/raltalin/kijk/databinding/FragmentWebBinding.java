package nl.raltalin.kijk.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentWebBinding implements ViewBinding {
    public final FrameLayout rootLayout;

    public final WebView webView;

    /**
     * There is no inflate method; callers supply both views, stored without checks.
     */
    public FragmentWebBinding(FrameLayout root, WebView webView) {
        this.rootLayout = root;
        this.webView = webView;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
