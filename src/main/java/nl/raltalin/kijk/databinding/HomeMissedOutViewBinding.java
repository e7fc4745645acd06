/*
 * Binds the home missed-out row from an existing root LinearLayout. bind finds the header
 * LinearLayout, the RecyclerView, the title and the view-all TextView by ID, and the root fills
 * both rootView and container. Lookups stop at the first absent view, which is then named in a
 * NullPointerException.
 */
package nl.raltalin.kijk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import nl.raltalin.kijk.R;

/**
 * Binding for the home missed-out row: its header, title, "view all" link and the programmes list.
 */
public final class HomeMissedOutViewBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final LinearLayout container;

  public final LinearLayout headerView;

  public final RecyclerView missedOutRecycler;

  public final TextView titleView;

  public final TextView viewAllMissedOut;

  /**
   * Stores the given references as they are, with no lookups or null checks.
   */
  public HomeMissedOutViewBinding(LinearLayout rootView, LinearLayout container, LinearLayout headerView, RecyclerView missedOutRecycler, TextView titleView, TextView viewAllMissedOut) {
    this.rootView = rootView;
    this.container = container;
    this.headerView = headerView;
    this.missedOutRecycler = missedOutRecycler;
    this.titleView = titleView;
    this.viewAllMissedOut = viewAllMissedOut;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Binds the views of home_missed_out_view under rootView; a missing one is reported by its resource name.
   */
  public static HomeMissedOutViewBinding bind(View rootView) {
    int id;
    missingId: {
      // The header is looked up first, so a layout lacking every child reports header_view.
      id = R.id.header_view;
      LinearLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      id = R.id.missed_out_recycler;
      RecyclerView missedOutRecycler = ViewBindings.findChildViewById(rootView, id);
      if (missedOutRecycler == null) {
        break missingId;
      }
      // R.id.title_view is also used by the free-films row, but only views below this rootView are
      // searched.
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      id = R.id.view_all_missed_out;
      TextView viewAllMissedOut = ViewBindings.findChildViewById(rootView, id);
      if (viewAllMissedOut == null) {
        break missingId;
      }
      // The same root object is passed for rootView and container, after a cast that throws
      // ClassCastException if the root is not a LinearLayout.
      return new HomeMissedOutViewBinding((LinearLayout) rootView, (LinearLayout) rootView, headerView, missedOutRecycler, titleView, viewAllMissedOut);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
