/*
 * Binds the tab_az_header_item layout, a FrameLayout with one title TextView, either by inflating
 * it or by wrapping a view already inflated.
 */
package nl.raltalin.kijk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import nl.raltalin.kijk.R;

/**
 * Binding for a letter header of the A-Z list.
 */
public final class TabAzHeaderItemBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final TextView titleView;

  public TabAzHeaderItemBinding(FrameLayout rootView, TextView titleView) {
    this.rootView = rootView;
    this.titleView = titleView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching so the parent only supplies layout params, then adds the view
   * itself when asked; with attachToParent true, a null parent throws NullPointerException at
   * addView.
   */
  public static TabAzHeaderItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tab_az_header_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the views of tab_az_header_item under rootView; a missing one is reported by its resource name.
   */
  public static TabAzHeaderItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new TabAzHeaderItemBinding((FrameLayout) rootView, titleView);
    }
    // id still holds the lookup that failed, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
