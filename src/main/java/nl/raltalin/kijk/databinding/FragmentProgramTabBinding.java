package nl.raltalin.kijk.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentProgramTabBinding implements ViewBinding {
    /**
     * RecyclerView for the program tab content.
     */
    public final RecyclerView recyclerView;

    /**
     * Root view returned by getRoot().
     */
    public final ConstraintLayout rootLayout;

    /**
     * Stores both views as given, with no null checks.
     */
    public FragmentProgramTabBinding(ConstraintLayout root, RecyclerView recyclerView) {
        this.rootLayout = root;
        this.recyclerView = recyclerView;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
