/*
 * Binds view_search_film_item, a ConstraintLayout tile with a film image and a text label, by
 * inflating it or by wrapping an existing root; bind reports the first missing child by resource
 * name.
 */
package nl.raltalin.kijk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import nl.raltalin.kijk.R;

public final class ViewSearchFilmItemBinding implements ViewBinding {
  /**
   * Named rootLayout, not rootView as in the sibling bindings; getRoot returns it.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView label;

  public ViewSearchFilmItemBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView image, @NonNull TextView label) {
    this.rootLayout = rootLayout;
    this.image = image;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ViewSearchFilmItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so bind gets the root; a null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.view_search_film_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchFilmItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The image and label come from filmImage and filmLabel; if filmImage is absent, the label
      // is never looked up and the message names filmImage.
      id = R.id.filmImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.filmLabel;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Needs a ConstraintLayout root; any other root type throws ClassCastException here.
      return new ViewSearchFilmItemBinding((ConstraintLayout) rootView, image, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
