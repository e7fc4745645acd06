/*
 * Binds the clips screen: a FrameLayout root holding the editorial container, a nested scroll view
 * and a skeleton placeholder, the last wrapped in its own binding. Both inflate methods end in
 * bind, which looks up the three IDs in order and throws naming the first one not found.
 */
package nl.raltalin.kijk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.raltalin.kijk.R;

public final class FragmentClipsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout editorialContainer;

    @NonNull
    public final NestedScrollView nestedScrollView;

    @NonNull
    public final SkeletonShimmerClipEditorialLayoutBinding skeletonLayout;

    /**
     * Private, so instances come only from bind or the inflate methods of this class.
     */
    private FragmentClipsBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout editorialContainer, @NonNull NestedScrollView nestedScrollView, @NonNull SkeletonShimmerClipEditorialLayoutBinding skeletonLayout) {
        this.rootView = rootView;
        this.editorialContainer = editorialContainer;
        this.nestedScrollView = nestedScrollView;
        this.skeletonLayout = skeletonLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating without a parent, so the layout gets no parent layout params and is
     * never attached.
     */
    @NonNull
    public static FragmentClipsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentClipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_clips, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentClipsBinding bind(@NonNull View rootView) {
        // Tracks the ID being looked up, so a break leaves it naming the missing view for the
        // exception after the block.
        int id;
        missingId: {
            id = R.id.editorialContainer;
            LinearLayout editorialContainer = ViewBindings.findChildViewById(rootView, id);
            if (editorialContainer == null) {
                break missingId;
            }

            id = R.id.nestedScrollView;
            NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
            if (nestedScrollView == null) {
                break missingId;
            }

            id = R.id.skeletonLayout;
            View skeletonLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (skeletonLayoutView == null) {
                break missingId;
            }
            // The skeleton view is found as a plain View and handed to
            // SkeletonShimmerClipEditorialLayoutBinding.bind only after the null check, so that
            // bind never receives null.
            SkeletonShimmerClipEditorialLayoutBinding skeletonLayout = SkeletonShimmerClipEditorialLayoutBinding.bind(skeletonLayoutView);

            // The root is cast to FrameLayout; the layout's root must be one.
            return new FragmentClipsBinding((FrameLayout) rootView, editorialContainer, nestedScrollView, skeletonLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
