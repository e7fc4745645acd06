/*
 * Holds the views of the home header promotion as public final fields set once by the constructor:
 * a Button, a WatchlistButton, a FadingEdgeLayout, an ImageView and three TextViews, plus an inner
 * ConstraintLayout. getRoot returns the ConstraintLayout root.
 */
package nl.raltalin.kijk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.bosphere.fadingedgelayout.FadingEdgeLayout;
import nl.raltalin.kijk.ui.view.WatchlistButton;

/**
 * Binding for the home header promotion; EditorialPromotionView looks its views up itself.
 */
public final class HomePromotionViewBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final Button button;

  public final WatchlistButton watchlistButton;

  public final ConstraintLayout container;

  public final FadingEdgeLayout fadingEdgeLayout;

  public final ImageView image;

  public final TextView liveLabel;

  public final TextView description;

  public final TextView title;

  /**
   * No lookups or null checks; each field is exactly the reference passed in, and rootView and
   * container, both ConstraintLayouts, may be the same view or different ones.
   */
  public HomePromotionViewBinding(ConstraintLayout rootView, Button button, WatchlistButton watchlistButton, ConstraintLayout container, FadingEdgeLayout fadingEdgeLayout, ImageView image, TextView liveLabel, TextView description, TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.watchlistButton = watchlistButton;
    this.container = container;
    this.fadingEdgeLayout = fadingEdgeLayout;
    this.image = image;
    this.liveLabel = liveLabel;
    this.description = description;
    this.title = title;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
