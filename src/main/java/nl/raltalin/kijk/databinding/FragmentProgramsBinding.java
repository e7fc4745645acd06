/*
 * Collects the views of fragment_programs: a FrameLayout root whose descendants include a
 * BlurView, a LinearLayout content group, a TabLayout, a ViewPager2 and an included skeleton
 * wrapped in its own binding. inflate creates the layout and forwards its root to bind. bind
 * resolves every child in a fixed order and returns an instance only when all are present.
 * Otherwise it throws with the name of the first missing ID.
 */
package nl.raltalin.kijk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import eightbitlab.com.blurview.BlurView;
import nl.raltalin.kijk.R;

public final class FragmentProgramsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final BlurView blurView;

    @NonNull
    public final LinearLayout contentGroup;

    @NonNull
    public final SkeletonShimmerProgramsLayoutBinding skeleton;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    private FragmentProgramsBinding(@NonNull FrameLayout rootView, @NonNull BlurView blurView, @NonNull LinearLayout contentGroup, @NonNull SkeletonShimmerProgramsLayoutBinding skeleton, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.blurView = blurView;
        this.contentGroup = contentGroup;
        this.skeleton = skeleton;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate with a null parent and no attaching.
     */
    @NonNull
    public static FragmentProgramsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentProgramsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches here, so the returned view is the layout root that bind
        // expects. Attaching happens afterwards through addView and then requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.fragment_programs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentProgramsBinding bind(@NonNull View rootView) {
        // Set before each lookup so the error path after the labelled block can name the view that
        // failed.
        int id;
        missingId: {
            id = R.id.blurView;
            BlurView blurView = ViewBindings.findChildViewById(rootView, id);
            if (blurView == null) {
                break missingId;
            }

            id = R.id.contentGroup;
            LinearLayout contentGroup = ViewBindings.findChildViewById(rootView, id);
            if (contentGroup == null) {
                break missingId;
            }

            id = R.id.skeleton;
            View skeletonView = ViewBindings.findChildViewById(rootView, id);
            if (skeletonView == null) {
                break missingId;
            }
            // Wraps the included skeleton view; this is built before tabLayout and viewPager are
            // checked.
            SkeletonShimmerProgramsLayoutBinding skeleton = SkeletonShimmerProgramsLayoutBinding.bind(skeletonView);

            id = R.id.tabLayout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Throws ClassCastException here if the layout's root is not a FrameLayout.
            return new FragmentProgramsBinding((FrameLayout) rootView, blurView, contentGroup, skeleton, tabLayout, viewPager);
        }
        // Example: a missing ViewPager2 leaves id at R.id.viewPager, and getResourceName gives a
        // name ending in id/viewPager for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
