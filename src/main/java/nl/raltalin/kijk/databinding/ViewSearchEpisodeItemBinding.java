/*
 * Binds view_search_episode_item, a ConstraintLayout row for an episode in search results:
 * progress background and bar, image, badge, date, episode number, title, duration and a bottom
 * view. inflate creates the row unattached, attaches it when asked and passes the root to bind.
 * bind resolves the nine children by their search_episode ids in a fixed order. It returns a
 * binding only when all of them exist; otherwise it throws NullPointerException with the first
 * missing id's resource name.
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

public final class ViewSearchEpisodeItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Declared as plain View, as is bottomView, so callers get no subtype methods without a cast.
   */
  @NonNull
  public final View progressBackground;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView episodeNumberText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final View bottomView;

  /**
   * Takes the root plus nine views in the order bind finds them; a direct caller must keep that
   * order, since several parameters share the type TextView and a swap still compiles.
   */
  public ViewSearchEpisodeItemBinding(@NonNull ConstraintLayout rootView, @NonNull View progressBackground, @NonNull ImageView image, @NonNull ProgressBar progressBar, @NonNull TextView badgeText, @NonNull TextView dateText, @NonNull TextView episodeNumberText, @NonNull TextView titleText, @NonNull TextView durationText, @NonNull View bottomView) {
    this.rootView = rootView;
    this.progressBackground = progressBackground;
    this.image = image;
    this.progressBar = progressBar;
    this.badgeText = badgeText;
    this.dateText = dateText;
    this.episodeNumberText = episodeNumberText;
    this.titleText = titleText;
    this.durationText = durationText;
    this.bottomView = bottomView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchEpisodeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // False keeps the returned view the layout root rather than the parent, which bind needs for
    // its cast.
    View root = inflater.inflate(R.layout.view_search_episode_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchEpisodeItemBinding bind(@NonNull View rootView) {
    int id;
    // Each id is set before its lookup, so when a break fires, id names that very view; with badge
    // and title both missing, the badge is reported because it is checked first.
    missingId: {
      id = R.id.search_episode_progress_background;
      View progressBackground = ViewBindings.findChildViewById(rootView, id);
      if (progressBackground == null) {
        break missingId;
      }

      id = R.id.search_episode_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.search_episode_progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.search_episode_badge;
      TextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      id = R.id.search_episode_date;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.search_episode_number;
      TextView episodeNumberText = ViewBindings.findChildViewById(rootView, id);
      if (episodeNumberText == null) {
        break missingId;
      }

      id = R.id.search_episode_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.search_episode_duration;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.search_episode_bottom;
      View bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ViewSearchEpisodeItemBinding((ConstraintLayout) rootView, progressBackground, image, progressBar, badgeText, dateText, episodeNumberText, titleText, durationText, bottomView);
    }
    // Only the first missing view is named; later ones are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
