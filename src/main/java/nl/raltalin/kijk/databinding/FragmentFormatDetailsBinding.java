/*
 * Wraps a root ConstraintLayout and the FilteredSegment under it; the constructor stores both
 * views without checks, while bind requires the segment to exist and fails at once otherwise.
 */
package nl.raltalin.kijk.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import nl.raltalin.kijk.R;
import nl.raltalin.kijk.ui.view.FilteredSegment;

public final class FragmentFormatDetailsBinding implements ViewBinding {
    /**
     * Root layout containing the filtered segment view.
     */
    public final ConstraintLayout rootLayout;

    public final FilteredSegment filteredSegment;

    public FragmentFormatDetailsBinding(ConstraintLayout root, FilteredSegment filteredSegment) {
        this.rootLayout = root;
        this.filteredSegment = filteredSegment;
    }

    /** Binds the inflated fragment_format_details layout: its root and the filtered segment. */
    public static FragmentFormatDetailsBinding bind(View rootView) {
        // View.findViewById can match the root itself as well as its descendants, unlike
        // ViewBindings.findChildViewById, which the other bindings use.
        FilteredSegment filteredSegment = rootView.findViewById(R.id.filtered_segment);
        if (filteredSegment == null) {
            String name = rootView.getResources().getResourceName(R.id.filtered_segment);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        // The cast follows the lookup: a missing segment throws NullPointerException, and a root
        // that is not a ConstraintLayout throws ClassCastException.
        return new FragmentFormatDetailsBinding((ConstraintLayout) rootView, filteredSegment);
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
