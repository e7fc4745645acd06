/*
 * Gives typed access to a title TextView and a RecyclerView with ID recycler_my_kijkitems inside a
 * LinearLayout root. bind finds the recycler first and the title second, and builds the binding
 * only if neither lookup returns null. getRoot returns that same LinearLayout.
 */
package nl.raltalin.kijk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.raltalin.kijk.R;

public final class HomeWatchlistViewBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView titleView;

  public final RecyclerView recyclerMyKijkitems;

  /**
   * Takes the recycler before the title; the first view argument is stored in recyclerMyKijkitems.
   */
  public HomeWatchlistViewBinding(LinearLayout rootView,
      RecyclerView programsWatchlistRecycler, TextView titleView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.recyclerMyKijkitems = programsWatchlistRecycler;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Binds the views of home_watchlist_view under rootView; a missing one is reported by its resource name.
   */
  public static HomeWatchlistViewBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_my_kijkitems;
      RecyclerView recyclerMyKijkitems = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMyKijkitems == null) {
        break missingId;
      }
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      return new HomeWatchlistViewBinding((LinearLayout) rootView, recyclerMyKijkitems, titleView);
    }
    // getResourceName turns the failed ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
