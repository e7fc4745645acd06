package nl.raltalin.kijk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.raltalin.kijk.R;
import nl.raltalin.kijk.ui.editorial.EditorialRow;

public final class EditorialRowBinding implements ViewBinding {
    /**
     * Root layout of this row.
     */
    public final ConstraintLayout rootLayout;

    /**
     * Header container layout.
     */
    public final ConstraintLayout clEditorialLabel;

    public final ImageView logoImage;

    /**
     * Optional image; may be null.
     */
    public final ImageView thumbnailImage;

    public final ImageView badgeImage;

    /**
     * Same view as the root layout.
     */
    public final ConstraintLayout llMainEditorial;

    /**
     * RecyclerView for displaying the row items.
     */
    public final RecyclerView rvEditorialItems;

    public final TextView titleText;

    /**
     * The row as its parent lays it out (the root, a child of the EditorialRow LinearLayout); its top margin spaces
     * a branded row's title from the row above.
     */
    public final View rowTitle;

    /**
     * Optional divider view; may be null.
     */
    public final View dividerView;

    public EditorialRowBinding(
            ConstraintLayout rootLayout,
            ConstraintLayout clEditorialLabel,
            ImageView logoImage,
            ImageView thumbnailImage,
            ImageView badgeImage,
            ConstraintLayout llMainEditorial,
            RecyclerView rvEditorialItems,
            TextView titleText,
            View dividerView
    ) {
        this.rootLayout = rootLayout;
        this.clEditorialLabel = clEditorialLabel;
        this.logoImage = logoImage;
        this.thumbnailImage = thumbnailImage;
        this.badgeImage = badgeImage;
        this.llMainEditorial = llMainEditorial;
        this.rvEditorialItems = rvEditorialItems;
        this.titleText = titleText;
        this.dividerView = dividerView;
        this.rowTitle = rootLayout;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Inflate the binding and attach the inflated view to the EditorialRow.
     */
    public static EditorialRowBinding inflate(
            LayoutInflater inflater,
            EditorialRow parent
    ) {
        // attachToRoot is false, and the view is then added to parent by hand, so it stays
        // attached even if a required child is missing and this method throws.
        final View root = inflater.inflate(R.layout.editorial_row, parent, false);
        parent.addView(root);

        // Id reported when a required view is missing
        int missingId = R.id.containerHeaderEditorialRow;
        final ConstraintLayout clEditorialLabel = (ConstraintLayout) ViewBindings.findChildViewById(root, R.id.containerHeaderEditorialRow);
        if (clEditorialLabel != null) {
            // missingId is set before each required lookup, so the exception names the first view
            // that was not found.
            missingId = R.id.logoImageEditorialRow;
            final ImageView logoImage = (ImageView) ViewBindings.findChildViewById(root, R.id.logoImageEditorialRow);
            if (logoImage != null) {
                // thumbnailImage is optional: it has no null check and never sets missingId, so
                // null passes into the binding.
                final ImageView thumbnailImage = (ImageView) ViewBindings.findChildViewById(root, R.id.thumbnailImageEditorialRow);
                missingId = R.id.badgeImageEditorialRow;
                final ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(root, R.id.badgeImageEditorialRow);
                if (badgeImage != null) {
                    // The root is cast, not looked up; the same object becomes both rootLayout and
                    // llMainEditorial, and a non-ConstraintLayout root throws ClassCastException.
                    final ConstraintLayout rootLayout = (ConstraintLayout) root;
                    missingId = R.id.recyclerViewEditorialRow;
                    final RecyclerView rvEditorialItems = (RecyclerView) ViewBindings.findChildViewById(root, R.id.recyclerViewEditorialRow);
                    if (rvEditorialItems != null) {
                        missingId = R.id.titleEditorialRow;
                        final TextView titleText = (TextView) ViewBindings.findChildViewById(root, R.id.titleEditorialRow);
                        if (titleText != null) {
                            // The divider is optional as well; a null result is accepted.
                            final View dividerView = ViewBindings.findChildViewById(root, R.id.divider);
                            return new EditorialRowBinding(
                                    rootLayout,
                                    clEditorialLabel,
                                    logoImage,
                                    thumbnailImage,
                                    badgeImage,
                                    rootLayout,
                                    rvEditorialItems,
                                    titleText,
                                    dividerView
                            );
                        }
                    }
                }
            }
        }
        // Reached only when a required lookup returned null; getResourceName yields the full
        // "package:type/name" form.
        final String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
