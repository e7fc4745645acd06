package nl.raltalin.kijk.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentClipTabBinding implements ViewBinding {
    /**
     * RecyclerView for the clip tab content.
     */
    public final RecyclerView recyclerView;

    /**
     * Root view returned by getRoot().
     */
    public final ConstraintLayout rootLayout;

    /**
     * Both references are stored as passed, without null checks or a containment check.
     */
    public FragmentClipTabBinding(ConstraintLayout root, RecyclerView recyclerView) {
        this.rootLayout = root;
        this.recyclerView = recyclerView;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
