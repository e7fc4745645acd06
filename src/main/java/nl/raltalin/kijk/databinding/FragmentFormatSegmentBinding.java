/*
 * Holds the views of a format segment list as public final fields set once by the constructor, and
 * getRoot exposes the LinearLayout root.
 */
package nl.raltalin.kijk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a format segment list; FilteredSegment looks its views up itself.
 */
public final class FragmentFormatSegmentBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final SkeletonShimmerLayoutBinding skeletonShimmer;

  public final RelativeLayout container;

  public final RecyclerView recyclerView;

  /**
   * Public and free of lookups, so the caller decides which views fill each field; nothing is
   * checked for null.
   */
  public FragmentFormatSegmentBinding(LinearLayout rootView, SkeletonShimmerLayoutBinding skeletonShimmer, RelativeLayout container, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.skeletonShimmer = skeletonShimmer;
    this.container = container;
    this.recyclerView = recyclerView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
