/*
 * Ties the editorial_component layout to its two RecyclerViews: inflate inflates the layout,
 * attaches it when asked, then finds recycler_view and then second_recycler_view under the root.
 * The public constructor makes the first RecyclerView the root as well, so getRoot returns that
 * list; inflate goes through the private constructor to keep the inflated root.
 */
package nl.raltalin.kijk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.raltalin.kijk.R;

public final class EditorialComponentBinding implements ViewBinding {
    /**
     * Root RecyclerView of the layout.
     */
    public final RecyclerView recyclerView;

    public final RecyclerView secondRecyclerView;

    private final View rootView;

    public EditorialComponentBinding(
            RecyclerView recyclerView,
            RecyclerView secondRecyclerView
    ) {
        this(recyclerView, recyclerView, secondRecyclerView);
    }

    private EditorialComponentBinding(
            View rootView,
            RecyclerView recyclerView,
            RecyclerView secondRecyclerView
    ) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.secondRecyclerView = secondRecyclerView;
    }

    /**
     * Returns the inflated root view of the layout.
     */
    @Override
    public View getRoot() {
        return rootView;
    }

    public static EditorialComponentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With false, inflate returns the layout's own root rather than parent; parent must be
        // non-null whenever attachToParent is true, because addView is called on it.
        View root = inflater.inflate(R.layout.editorial_component, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // id follows the lookup in progress, so a failure names the first missing view:
        // recycler_view, or second_recycler_view when only that one is absent.
        int id = R.id.recycler_view;
        RecyclerView recyclerView = ViewBindings.findChildViewById(root, id);
        if (recyclerView != null) {
            id = R.id.second_recycler_view;
            RecyclerView secondRecyclerView = ViewBindings.findChildViewById(root, id);
            if (secondRecyclerView != null) {
                return new EditorialComponentBinding(root, recyclerView, secondRecyclerView);
            }
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
