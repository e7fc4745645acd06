/*
 * Holds typed references to the views of the fragment_films layout: a FrameLayout root, a
 * LinearLayout content area, an empty-state TextView, a NestedScrollView, a PromotionView, a
 * RecyclerView and a nested skeleton binding. Callers either call inflate, which creates the
 * layout and hands its new root to bind, or call bind on a root they already have. bind looks each
 * child up by ID in a fixed order. It builds the object only when every view is found, so an
 * instance never holds a null view. The references are final and all point into the one view tree
 * that bind was given.
 */
package nl.raltalin.kijk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.raltalin.kijk.R;
import nl.raltalin.kijk.ui.view.PromotionView;

public final class FragmentFilmsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout content;

    @NonNull
    public final TextView emptyView;

    @NonNull
    public final NestedScrollView nestedScrollView;

    @NonNull
    public final PromotionView promotionView;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Wraps the included skeleton layout found under R.id.skeletonBinding in its own binding
     * instead of exposing the bare view, so the skeleton's inner views are reached through that
     * binding.
     */
    @NonNull
    public final SkeletonShimmerLayoutBinding skeletonBinding;

    private FragmentFilmsBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout content, @NonNull TextView emptyView, @NonNull NestedScrollView nestedScrollView, @NonNull PromotionView promotionView, @NonNull RecyclerView recyclerView, @NonNull SkeletonShimmerLayoutBinding skeletonBinding) {
        this.rootView = rootView;
        this.content = content;
        this.emptyView = emptyView;
        this.nestedScrollView = nestedScrollView;
        this.promotionView = promotionView;
        this.recyclerView = recyclerView;
        this.skeletonBinding = skeletonBinding;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so no container supplies layout params for the root, and the root
     * is left detached.
     */
    @NonNull
    public static FragmentFilmsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFilmsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false here even when attachToParent is true keeps the return value as the new
        // layout root; with true the inflater would return parent, and bind would search the wrong
        // view. The parent still supplies layout params for the root. When attachToParent is true,
        // parent must be non-null for addView.
        View root = inflater.inflate(R.layout.fragment_films, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFilmsBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so a break out of the labelled block leaves it on
        // the first view that was not found; the IDs after it are never checked.
        int id;
        missingId: {
            id = R.id.content;
            LinearLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.emptyView;
            TextView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.nestedScrollView;
            NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
            if (nestedScrollView == null) {
                break missingId;
            }

            id = R.id.promotionView;
            PromotionView promotionView = ViewBindings.findChildViewById(rootView, id);
            if (promotionView == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.skeletonBinding;
            // The included skeleton is first found as a plain View and only then wrapped, because
            // its binding is built from that view.
            View skeletonBindingView = ViewBindings.findChildViewById(rootView, id);
            if (skeletonBindingView == null) {
                break missingId;
            }
            SkeletonShimmerLayoutBinding skeletonBinding = SkeletonShimmerLayoutBinding.bind(skeletonBindingView);

            // The root cast comes last, after all lookups succeed; a root that is not a
            // FrameLayout throws ClassCastException here.
            return new FragmentFilmsBinding((FrameLayout) rootView, content, emptyView, nestedScrollView, promotionView, recyclerView, skeletonBinding);
        }
        // Turns the failing ID into its resource name, so a missing empty view yields a message
        // ending in id/emptyView rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
