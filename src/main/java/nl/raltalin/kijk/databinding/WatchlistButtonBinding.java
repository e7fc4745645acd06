package nl.raltalin.kijk.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import nl.raltalin.kijk.R;

/**
 * Binding for the watchlist button's icon, merged into the WatchlistButton itself.
 */
public final class WatchlistButtonBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView imageView;

  public WatchlistButtonBinding(ConstraintLayout rootView, ImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Binds the views of watchlist_button under rootView; a missing one is reported by its resource name.
   */
  public static WatchlistButtonBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.watchlist_button_icon;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }
      return new WatchlistButtonBinding((ConstraintLayout) rootView, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
