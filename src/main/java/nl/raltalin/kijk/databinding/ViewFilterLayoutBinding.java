/*
 * Binds view_filter_layout, a LinearLayout holding a header with the selected text and arrow icon
 * plus a RecyclerView of options. Only bind is offered, so the layout must already be inflated
 * before bind looks up its four children.
 */
package nl.raltalin.kijk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import nl.raltalin.kijk.R;

/**
 * Binding for the filter drop-down: its header with the selected option and arrow, and the option list.
 */
public final class ViewFilterLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given root to LinearLayout, so any other root type throws
   * ClassCastException.
   */
  public final LinearLayout rootView;

  public final ImageView arrowIcon;

  public final RecyclerView filterList;

  public final LinearLayout headerLayout;

  public final TextView selectedText;

  public ViewFilterLayoutBinding(LinearLayout rootView, ImageView arrowIcon, RecyclerView filterList, LinearLayout headerLayout, TextView selectedText) {
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.filterList = filterList;
    this.headerLayout = headerLayout;
    this.selectedText = selectedText;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Binds the views of view_filter_layout under rootView; a missing one is reported by its resource name.
   */
  public static ViewFilterLayoutBinding bind(View rootView) {
    int id;
    // The four lookups run in a fixed order (arrow, list, header, text) and stop at the first
    // miss; with both the list and the text missing, the message names filter_list.
    missingId: {
      id = R.id.arrow_icon;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }
      id = R.id.filter_list;
      RecyclerView filterList = ViewBindings.findChildViewById(rootView, id);
      if (filterList == null) {
        break missingId;
      }
      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      id = R.id.selected_text;
      TextView selectedText = ViewBindings.findChildViewById(rootView, id);
      if (selectedText == null) {
        break missingId;
      }
      return new ViewFilterLayoutBinding((LinearLayout) rootView, arrowIcon, filterList, headerLayout, selectedText);
    }
    // getResourceName turns the failing id into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
