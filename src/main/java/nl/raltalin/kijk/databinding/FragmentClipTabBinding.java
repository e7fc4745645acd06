/*
 * Inflates fragment_clip_tab, optionally adds it to parent, and requires a recycler_view child;
 * the binding keeps the ConstraintLayout root and that RecyclerView, which the constructor stores
 * unchecked.
 */
package nl.raltalin.kijk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.raltalin.kijk.R;

public final class FragmentClipTabBinding implements ViewBinding {
    /**
     * RecyclerView for the clip tab content.
     */
    public final RecyclerView recyclerView;

    /**
     * Root view returned by getRoot().
     */
    public final ConstraintLayout rootLayout;

    public FragmentClipTabBinding(ConstraintLayout root, RecyclerView recyclerView) {
        this.rootLayout = root;
        this.recyclerView = recyclerView;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }

    public static FragmentClipTabBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with false returns the layout root itself; attaching is done by hand below and
        // needs a non-null parent when attachToParent is true.
        final View root = inflater.inflate(R.layout.fragment_clip_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        final RecyclerView child = ViewBindings.findChildViewById(root, R.id.recycler_view);
        if (child == null) {
            final String resourceName = root.getResources().getResourceName(R.id.recycler_view);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The root is cast only after the child check, so a wrong root type surfaces as
        // ClassCastException after the view may already be attached.
        return new FragmentClipTabBinding((ConstraintLayout) root, child);
    }
}
