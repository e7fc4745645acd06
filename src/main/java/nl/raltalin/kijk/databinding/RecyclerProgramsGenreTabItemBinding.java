/*
 * Inflates recycler_programs_genre_tab_item and exposes its ConstraintLayout root and its icon
 * ImageView. inflate creates the view unattached, adds it to parent only when asked, and then
 * requires icon_view to be present. If icon_view is missing, it throws a NullPointerException
 * carrying that view's resource name.
 */
package nl.raltalin.kijk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.raltalin.kijk.R;

public final class RecyclerProgramsGenreTabItemBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView iconView;

  public RecyclerProgramsGenreTabItemBinding(ConstraintLayout rootView,
      ImageView iconView) {
    this.rootView = rootView;
    this.iconView = iconView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static RecyclerProgramsGenreTabItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root rather than parent, which
    // the ConstraintLayout cast below needs; attaching is done separately.
    View root = inflater.inflate(R.layout.recycler_programs_genre_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    ImageView iconView = ViewBindings.findChildViewById(root, R.id.icon_view);
    if (iconView == null) {
      String missingId = root.getResources().getResourceName(R.id.icon_view);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new RecyclerProgramsGenreTabItemBinding((ConstraintLayout) root, iconView);
  }
}
