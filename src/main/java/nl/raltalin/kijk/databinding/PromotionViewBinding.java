/*
 * Holds final references to the views of the promotion header: a RelativeLayout root, a watch-now
 * button, a watchlist button, several images, a ratings view, text views and a nested
 * SkeletonShimmerLayoutBinding. It has no inflate or bind, so whoever builds it must already hold
 * every view and pass them all to the constructor. getRoot hands back the root for attaching to a
 * parent.
 */
package nl.raltalin.kijk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.bosphere.fadingedgelayout.FadingEdgeLayout;
import com.google.android.material.imageview.ShapeableImageView;
import nl.raltalin.kijk.ui.view.RatingsView;
import nl.raltalin.kijk.ui.view.WatchlistButton;

/**
 * Binding for the promotion header; PromotionView looks its views up itself.
 */
public final class PromotionViewBinding implements ViewBinding {
  /**
   * Returned by getRoot as the view to attach to a parent.
   */
  public final RelativeLayout rootView;

  public final Button buttonWatchNow;

  public final WatchlistButton watchlistButton;

  public final ConstraintLayout constraintLayout;

  public final FadingEdgeLayout shadowView;

  /**
   * A nested binding, not a view; its views are reached through its own fields or its getRoot.
   */
  public final SkeletonShimmerLayoutBinding skeletonShimmer;

  public final ImageView imageBackground;

  public final ImageView imageThumbnail;

  public final ShapeableImageView episodeImage;

  public final RatingsView ratingsView;

  public final LinearLayout linearLayoutText;

  public final View imageGradient;

  public final RelativeLayout imageContainer;

  public final TextView viewLiveHere;

  public final TextView title;

  public final TextView description;

  /**
   * Only stores each argument in the matching field; none is checked for null, so a null view
   * fails later, on first use.
   */
  public PromotionViewBinding(RelativeLayout rootView, Button buttonWatchNow, WatchlistButton watchlistButton, ConstraintLayout constraintLayout, FadingEdgeLayout shadowView, SkeletonShimmerLayoutBinding skeletonShimmer, ImageView imageBackground, ImageView imageThumbnail, ShapeableImageView episodeImage, RatingsView ratingsView, LinearLayout linearLayoutText, View imageGradient, RelativeLayout imageContainer, TextView viewLiveHere, TextView title, TextView description) {
    this.rootView = rootView;
    this.buttonWatchNow = buttonWatchNow;
    this.watchlistButton = watchlistButton;
    this.constraintLayout = constraintLayout;
    this.shadowView = shadowView;
    this.skeletonShimmer = skeletonShimmer;
    this.imageBackground = imageBackground;
    this.imageThumbnail = imageThumbnail;
    this.episodeImage = episodeImage;
    this.ratingsView = ratingsView;
    this.linearLayoutText = linearLayoutText;
    this.imageGradient = imageGradient;
    this.imageContainer = imageContainer;
    this.viewLiveHere = viewLiveHere;
    this.title = title;
    this.description = description;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
