/*
 * Binds fragment_programs_az_tab to its ConstraintLayout root and a RecyclerView, and getRoot
 * returns the root.
 */
package nl.raltalin.kijk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import nl.raltalin.kijk.R;

public final class FragmentProgramsAzTabBinding implements ViewBinding {
    /**
     * RecyclerView for the A-Z tab content.
     */
    public final RecyclerView recyclerView;

    /**
     * Root view returned by getRoot().
     */
    public final ConstraintLayout rootLayout;

    public FragmentProgramsAzTabBinding(ConstraintLayout root, RecyclerView recyclerView) {
        this.rootLayout = root;
        this.recyclerView = recyclerView;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Inflates fragment_programs_az_tab into parent (attached only when attachToParent is true).
     */
    public static FragmentProgramsAzTabBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that root is the layout's own top view; parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_programs_az_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // root.findViewById searches the root and its descendants; a null result is stored as
        // recyclerView instead of raising an exception, so callers only see the absence later.
        return new FragmentProgramsAzTabBinding((ConstraintLayout) root, root.findViewById(R.id.recycler_view));
    }
}
