/*
 * Gives typed access to a title TextView and a continue-watching RecyclerView inside a
 * LinearLayout root. bind searches for the recycler first and the title second. When both are
 * absent, the error therefore names the recycler's ID. getRoot returns the LinearLayout passed to
 * bind.
 */
package nl.raltalin.kijk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.raltalin.kijk.R;

public final class HomeContinueWatchingViewBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView titleView;

  public final RecyclerView continueWatchingRecycler;

  /**
   * Takes the recycler before the title, unlike the field order, and bind passes its arguments in
   * this order.
   */
  public HomeContinueWatchingViewBinding(LinearLayout rootView,
      RecyclerView programsContinueWatchingRecycler, TextView titleView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.continueWatchingRecycler = programsContinueWatchingRecycler;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Binds the views of home_continue_watching_view under rootView; a missing one is reported by its resource name.
   */
  public static HomeContinueWatchingViewBinding bind(View rootView) {
    // Left set to the ID of the last attempted lookup, which the code after the labeled block
    // turns into a resource name.
    int id;
    missingId: {
      id = R.id.continue_watching_recycler;
      RecyclerView continueWatchingRecycler = ViewBindings.findChildViewById(rootView, id);
      if (continueWatchingRecycler == null) {
        break missingId;
      }
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      return new HomeContinueWatchingViewBinding((LinearLayout) rootView, continueWatchingRecycler, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
