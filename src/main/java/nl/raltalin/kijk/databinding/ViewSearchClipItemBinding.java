/*
 * Binds view_search_clip_item, a ConstraintLayout card for a clip in search results with its
 * image, a progress overlay and bar, and title, date, duration and expiration texts. inflate
 * creates the layout and passes its root to bind. bind looks up all seven children in order and
 * either builds the binding or throws NullPointerException naming the first one missing. The
 * fields are final, so a binding keeps pointing at the views of the one root it was built from.
 */
package nl.raltalin.kijk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import nl.raltalin.kijk.R;

public final class ViewSearchClipItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView clipImage;

  /**
   * Typed as plain View, so only View methods apply without a cast.
   */
  @NonNull
  public final View progressOverlay;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView expirationLabel;

  public ViewSearchClipItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView clipImage, @NonNull View progressOverlay, @NonNull ProgressBar progressBar, @NonNull TextView titleText, @NonNull TextView dateText, @NonNull TextView durationText, @NonNull TextView expirationLabel) {
    this.rootView = rootView;
    this.clipImage = clipImage;
    this.progressOverlay = progressOverlay;
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.dateText = dateText;
    this.durationText = durationText;
    this.expirationLabel = expirationLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchClipItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only provides layout params here; attaching, when asked, happens through addView,
    // so bind always receives the inflated root itself rather than the parent.
    View root = inflater.inflate(R.layout.view_search_clip_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchClipItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clipImage;
      ImageView clipImage = ViewBindings.findChildViewById(rootView, id);
      if (clipImage == null) {
        break missingId;
      }

      id = R.id.progressOverlay;
      View progressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      // Unlike the other lookups, the progress bar's id carries a search_clip prefix, so the field
      // name and the id differ.
      id = R.id.search_clip_progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.durationText;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.expirationLabel;
      TextView expirationLabel = ViewBindings.findChildViewById(rootView, id);
      if (expirationLabel == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view, so every constructor argument is
      // non-null; the root cast still throws ClassCastException for a root that is not a
      // ConstraintLayout.
      return new ViewSearchClipItemBinding((ConstraintLayout) rootView, clipImage, progressOverlay, progressBar, titleText, dateText, durationText, expirationLabel);
    }
    // For example, a missing durationText leaves id at R.id.durationText, and the message names
    // that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
