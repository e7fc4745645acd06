package nl.raltalin.kijk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.raltalin.kijk.R;

public final class FragmentOauthBinding implements ViewBinding {
    /**
     * The root view of the OAuth fragment containing the WebView.
     */
    public final LinearLayout rootLayout;

    /**
     * The WebView used for OAuth authentication.
     */
    public final WebView webView;

    public FragmentOauthBinding(LinearLayout root, WebView webView) {
        this.rootLayout = root;
        this.webView = webView;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Inflate the binding from a ViewGroup container.
     */
    public static FragmentOauthBinding inflate(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so container only supplies layout params and the caller must add
        // getRoot() to it.
        final View root = inflater.inflate(R.layout.fragment_oauth, container, false);
        // Throws ClassCastException if the layout's root is not a LinearLayout.
        final LinearLayout rootLayout = (LinearLayout) root;
        final WebView webView = (WebView) ViewBindings.findChildViewById(root, R.id.oauth_webview);

        // The WebView is required; without it this throws, naming the full resource, instead of
        // returning a partial binding.
        if (webView == null) {
            final String resourceName = root.getResources().getResourceName(R.id.oauth_webview);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        return new FragmentOauthBinding(rootLayout, webView);
    }

    /**
     * Inflate the binding, adding its root to the container when attachToParent is true.
     */
    public static FragmentOauthBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        final FragmentOauthBinding binding = inflate(inflater, container);
        if (attachToParent) {
            container.addView(binding.getRoot());
        }
        return binding;
    }
}
