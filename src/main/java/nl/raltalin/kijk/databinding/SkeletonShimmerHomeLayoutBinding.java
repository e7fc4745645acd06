package nl.raltalin.kijk.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;

import nl.raltalin.kijk.ui.view.editorial.EditorialShimmerView;

/**
 * Binding for the home skeleton, holding the ShimmerFrameLayout root and the editorial shimmer
 * view.
 */
public final class SkeletonShimmerHomeLayoutBinding implements ViewBinding {
  public final ShimmerFrameLayout rootView;

  public final EditorialShimmerView editorialShimmer;

  public SkeletonShimmerHomeLayoutBinding(ShimmerFrameLayout rootView,
      EditorialShimmerView editorialShimmer) {
    this.rootView = rootView;
    this.editorialShimmer = editorialShimmer;
  }

  /**
   * Hands back the ShimmerFrameLayout root, not the editorial shimmer child.
   */
  @Override
  public View getRoot() {
    return rootView;
  }

}
