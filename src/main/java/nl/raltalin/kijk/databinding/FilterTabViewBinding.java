package nl.raltalin.kijk.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;

public final class FilterTabViewBinding implements ViewBinding {
    /**
     * Root layout containing the tabs.
     */
    public final ConstraintLayout rootLayout;

    /**
     * The tab layout containing the tabs.
     */
    public final TabLayout tabLayout;

    /**
     * Both views are stored as passed; nothing checks that tabLayout lies inside root.
     */
    public FilterTabViewBinding(ConstraintLayout root, TabLayout tabLayout) {
        this.rootLayout = root;
        this.tabLayout = tabLayout;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
