package nl.raltalin.kijk.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentProgramsAzTabBinding implements ViewBinding {
    /**
     * RecyclerView for the A-Z tab content.
     */
    public final RecyclerView recyclerView;

    /**
     * Root view returned by getRoot().
     */
    public final ConstraintLayout rootLayout;

    /**
     * Stores both views as given; nothing checks that recyclerView lies inside root.
     */
    public FragmentProgramsAzTabBinding(ConstraintLayout root, RecyclerView recyclerView) {
        this.rootLayout = root;
        this.recyclerView = recyclerView;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
