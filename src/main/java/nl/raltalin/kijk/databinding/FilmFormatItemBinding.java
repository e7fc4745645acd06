/*
 * Finds the two child views of a film tile by ID and keeps them with the root, so the tile can be
 * filled without repeated lookups; bind fails with the resource name of the first child not found.
 */
package nl.raltalin.kijk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import nl.raltalin.kijk.R;

/**
 * Binding for a film tile: its preview image and availability label.
 */
public final class FilmFormatItemBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final TextView availabilityLabel;

  public final ImageView imagePreview;

  public FilmFormatItemBinding(ConstraintLayout rootView, TextView availabilityLabel, ImageView imagePreview) {
    this.rootView = rootView;
    this.availabilityLabel = availabilityLabel;
    this.imagePreview = imagePreview;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Binds the views of film_format_item under rootView; a missing one is reported by its resource name.
   */
  public static FilmFormatItemBinding bind(View rootView) {
    // id holds the ID being looked up, so after a break it names the absent view: with
    // availability_label present but image_preview missing, the message ends in the image_preview
    // resource name.
    int id;
    missingId: {
      id = R.id.availability_label;
      TextView availabilityLabel = ViewBindings.findChildViewById(rootView, id);
      if (availabilityLabel == null) {
        break missingId;
      }
      id = R.id.image_preview;
      ImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }
      // The root is cast to ConstraintLayout, so a tile whose root is another type fails here with
      // a ClassCastException.
      return new FilmFormatItemBinding((ConstraintLayout) rootView, availabilityLabel, imagePreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
