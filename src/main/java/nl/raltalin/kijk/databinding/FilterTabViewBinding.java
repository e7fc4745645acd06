/*
 * Wraps a view that is already inflated: bind looks up tab_layout under it and pairs the TabLayout
 * with the root cast to ConstraintLayout. There is no inflate here, so the caller must inflate the
 * layout first.
 */
package nl.raltalin.kijk.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import nl.raltalin.kijk.R;

public final class FilterTabViewBinding implements ViewBinding {
    /**
     * Root layout containing the tabs.
     */
    public final ConstraintLayout rootLayout;

    /**
     * The tab layout containing the tabs.
     */
    public final TabLayout tabLayout;

    public FilterTabViewBinding(ConstraintLayout root, TabLayout tabLayout) {
        this.rootLayout = root;
        this.tabLayout = tabLayout;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }

    public static FilterTabViewBinding bind(View rootView) {
        TabLayout tabLayout = ViewBindings.findChildViewById(rootView, R.id.tab_layout);
        if (tabLayout == null) {
            String missingId = rootView.getResources().getResourceName(R.id.tab_layout);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast runs only after the child check, so a missing tab throws NullPointerException
        // first, and only then can a root that is not a ConstraintLayout throw ClassCastException.
        return new FilterTabViewBinding((ConstraintLayout) rootView, tabLayout);
    }
}
