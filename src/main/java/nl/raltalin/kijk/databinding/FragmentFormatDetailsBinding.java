package nl.raltalin.kijk.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import nl.raltalin.kijk.ui.view.FilteredSegment;

public final class FragmentFormatDetailsBinding implements ViewBinding {
    /**
     * Root layout containing the filtered segment view.
     */
    public final ConstraintLayout rootLayout;

    public final FilteredSegment filteredSegment;

    /**
     * Stores both views as given; filteredSegment is not checked against root.
     */
    public FragmentFormatDetailsBinding(ConstraintLayout root, FilteredSegment filteredSegment) {
        this.rootLayout = root;
        this.filteredSegment = filteredSegment;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
