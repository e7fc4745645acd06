/*
 * Binds the film details screen: an expanding view, a list, a skeleton wrapped in its own binding,
 * and a sticky info view, all under a NestedScrollView root. bind looks them up in order and
 * throws naming the first missing ID. inflate and its one-argument shorthand both end in bind.
 */
package nl.raltalin.kijk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.raltalin.kijk.R;
import nl.raltalin.kijk.ui.view.ExpandingView;
import nl.raltalin.kijk.ui.view.StickyInfoView;

public final class FragmentFilmDetailsBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final ExpandingView expandingView;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Always the same object as rootView: bind fills it by casting the root, not by looking up an
     * ID.
     */
    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final SkeletonShimmerLayoutBinding skeleton;

    @NonNull
    public final StickyInfoView stickyInfoView;

    /**
     * Private, so instances come only from the static methods of this class.
     */
    private FragmentFilmDetailsBinding(@NonNull NestedScrollView rootView, @NonNull ExpandingView expandingView, @NonNull RecyclerView recyclerView, @NonNull NestedScrollView scrollView, @NonNull SkeletonShimmerLayoutBinding skeleton, @NonNull StickyInfoView stickyInfoView) {
        this.rootView = rootView;
        this.expandingView = expandingView;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.skeleton = skeleton;
        this.stickyInfoView = stickyInfoView;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so no parent layout params apply and nothing is attached.
     */
    @NonNull
    public static FragmentFilmDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFilmDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_film_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFilmDetailsBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, after a break, the exception names the view that was not
        // found.
        int id;
        missingId: {
            id = R.id.expandingView;
            ExpandingView expandingView = ViewBindings.findChildViewById(rootView, id);
            if (expandingView == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // No lookup and no null check here: the scroll view is the root itself, so id keeps
            // R.id.recyclerView until the skeleton lookup below.
            NestedScrollView scrollView = (NestedScrollView) rootView;

            id = R.id.skeleton;
            View skeletonView = ViewBindings.findChildViewById(rootView, id);
            if (skeletonView == null) {
                break missingId;
            }
            // Bound only after the null check, so SkeletonShimmerLayoutBinding.bind never receives
            // null.
            SkeletonShimmerLayoutBinding skeleton = SkeletonShimmerLayoutBinding.bind(skeletonView);

            id = R.id.stickyInfoView;
            StickyInfoView stickyInfoView = ViewBindings.findChildViewById(rootView, id);
            if (stickyInfoView == null) {
                break missingId;
            }

            return new FragmentFilmDetailsBinding((NestedScrollView) rootView, expandingView, recyclerView, scrollView, skeleton, stickyInfoView);
        }
        // For example, with the skeleton absent, id holds R.id.skeleton, that name ends the
        // message, and stickyInfoView is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
