/*
 * Groups the views of a format overview segment into one object whose public final fields are set
 * once by the constructor, with getRoot returning the NestedScrollView root.
 */
package nl.raltalin.kijk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the format overview segment; OverviewFilteredSegment looks its views up itself.
 */
public final class FragmentFormatOverviewSegmentBinding implements ViewBinding {
  public final NestedScrollView rootView;

  public final SkeletonShimmerLayoutBinding edtFirstSkeleton;

  public final SkeletonShimmerLayoutBinding edtSecondSkeleton;

  public final LinearLayout lnlyFirstContainer;

  public final LinearLayout lnlySecondContainer;

  public final LinearLayout lnlyThirdContainer;

  public final NestedScrollView nsvOverview;

  public final RecyclerView rcvwClips;

  public final RecyclerView rcvwEpisodes;

  /**
   * This constructor is public and does no lookups or null checks, so each field is exactly the
   * reference the caller passed, null included. rootView and nsvOverview are separate parameters
   * and may be the same view or two different ones.
   */
  public FragmentFormatOverviewSegmentBinding(NestedScrollView rootView, SkeletonShimmerLayoutBinding edtFirstSkeleton, SkeletonShimmerLayoutBinding edtSecondSkeleton, LinearLayout lnlyFirstContainer, LinearLayout lnlySecondContainer, LinearLayout lnlyThirdContainer, NestedScrollView nsvOverview, RecyclerView rcvwClips, RecyclerView rcvwEpisodes) {
    this.rootView = rootView;
    this.edtFirstSkeleton = edtFirstSkeleton;
    this.edtSecondSkeleton = edtSecondSkeleton;
    this.lnlyFirstContainer = lnlyFirstContainer;
    this.lnlySecondContainer = lnlySecondContainer;
    this.lnlyThirdContainer = lnlyThirdContainer;
    this.nsvOverview = nsvOverview;
    this.rcvwClips = rcvwClips;
    this.rcvwEpisodes = rcvwEpisodes;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
