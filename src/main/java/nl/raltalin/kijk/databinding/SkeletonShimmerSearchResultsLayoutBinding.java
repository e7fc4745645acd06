/*
 * Stores a ConstraintLayout given to the constructor and returns it from getRoot; no child views
 * and no factory method exist.
 */
package nl.raltalin.kijk.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class SkeletonShimmerSearchResultsLayoutBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public SkeletonShimmerSearchResultsLayoutBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

}
