/*
 * Wraps a LinearLayout root with no bound children. bind throws a NullPointerException for a null
 * view and otherwise casts it, so a view of another type throws ClassCastException.
 */
package nl.raltalin.kijk.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class SkeletonShimmerProgramsLayoutBinding implements ViewBinding {
  public final LinearLayout rootView;

  public SkeletonShimmerProgramsLayoutBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static SkeletonShimmerProgramsLayoutBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new SkeletonShimmerProgramsLayoutBinding((LinearLayout) rootView);
  }

}
