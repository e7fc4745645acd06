package nl.raltalin.kijk.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a genre tab item, holding its ConstraintLayout root and icon view.
 */
public final class RecyclerProgramsGenreTabItemBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView iconView;

  public RecyclerProgramsGenreTabItemBinding(ConstraintLayout rootView,
      ImageView iconView) {
    this.rootView = rootView;
    this.iconView = iconView;
  }

  /**
   * Hands back the same ConstraintLayout given to the constructor.
   */
  @Override
  public View getRoot() {
    return rootView;
  }

}
