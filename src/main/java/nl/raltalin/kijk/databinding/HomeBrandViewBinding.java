/*
 * Gives typed access to a title TextView and a brand RecyclerView inside a LinearLayout root. The
 * static bind looks up the recycler first and the title second, and builds the binding only when
 * both exist. getRoot returns the LinearLayout that was passed to bind.
 */
package nl.raltalin.kijk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.raltalin.kijk.R;

public final class HomeBrandViewBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView titleView;

  public final RecyclerView brandRecycler;

  public HomeBrandViewBinding(LinearLayout rootView,
      RecyclerView brandListRecyclerView, TextView titleView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.brandRecycler = brandListRecyclerView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Binds the views of home_brand_view under rootView; a missing one is reported by its resource name.
   */
  public static HomeBrandViewBinding bind(View rootView) {
    // Records the ID of the lookup in progress, so after a break it still names the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.brand_recycler;
      RecyclerView brandRecycler = ViewBindings.findChildViewById(rootView, id);
      if (brandRecycler == null) {
        break missingId;
      }
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // The cast requires the root itself to be a LinearLayout; a root of any other type throws
      // ClassCastException.
      return new HomeBrandViewBinding((LinearLayout) rootView, brandRecycler, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
