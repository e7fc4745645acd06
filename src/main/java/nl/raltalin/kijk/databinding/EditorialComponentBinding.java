package nl.raltalin.kijk.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class EditorialComponentBinding implements ViewBinding {
    /**
     * Root RecyclerView of the layout.
     */
    public final RecyclerView recyclerView;

    public final RecyclerView secondRecyclerView;

    public EditorialComponentBinding(
            RecyclerView recyclerView,
            RecyclerView secondRecyclerView
    ) {
        this.recyclerView = recyclerView;
        this.secondRecyclerView = secondRecyclerView;
    }

    /**
     * Always returns recyclerView, so secondRecyclerView is never the root view.
     */
    @Override
    public View getRoot() {
        return recyclerView;
    }
}
