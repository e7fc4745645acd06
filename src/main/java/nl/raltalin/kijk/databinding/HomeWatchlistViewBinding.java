package nl.raltalin.kijk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the home watchlist row, exposing only the root layout and its title.
 */
public final class HomeWatchlistViewBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView titleView;

  public HomeWatchlistViewBinding(LinearLayout rootView,
      RecyclerView programsWatchlistRecycler, TextView titleView) {
    this.rootView = rootView;
    this.titleView = titleView;
  }

  /**
   * Hands back the same LinearLayout given to the constructor, on every call.
   */
  @Override
  public View getRoot() {
    return rootView;
  }

}
