/*
 * Inflates fragment_web and binds its FrameLayout root to the web_view WebView inside it; inflate
 * attaches the root when asked and throws a NullPointerException naming web_view if that child is
 * absent.
 */
package nl.raltalin.kijk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.raltalin.kijk.R;

public final class FragmentWebBinding implements ViewBinding {
    public final FrameLayout rootLayout;

    public final WebView webView;

    /**
     * Callers supply both views, stored without checks; inflate looks the WebView up first.
     */
    public FragmentWebBinding(FrameLayout root, WebView webView) {
        this.rootLayout = root;
        this.webView = webView;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }

    public static FragmentWebBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing attachToRoot false makes the call yield the layout root rather than parent;
        // attaching, if requested, happens next and needs a non-null parent.
        final View root = inflater.inflate(R.layout.fragment_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        final WebView child = ViewBindings.findChildViewById(root, R.id.web_view);
        if (child == null) {
            final String resourceName = root.getResources().getResourceName(R.id.web_view);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The cast comes after the child check; a root other than a FrameLayout throws
        // ClassCastException, possibly after it was already added to parent.
        return new FragmentWebBinding((FrameLayout) root, child);
    }
}
