/*
 * Wraps a ShimmerFrameLayout that serves as both the root and shimmerLayout, because the
 * constructor stores the same object in both fields. bind rejects null with a NullPointerException
 * before casting.
 */
package nl.raltalin.kijk.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;

public final class SkeletonShimmerLayoutBinding implements ViewBinding {
  public final ShimmerFrameLayout rootView;

  public final ShimmerFrameLayout shimmerLayout;

  public SkeletonShimmerLayoutBinding(ShimmerFrameLayout rootView) {
    this.rootView = rootView;
    this.shimmerLayout = rootView;
  }

  /**
   * Declares the narrower ShimmerFrameLayout return type, so callers need no cast.
   */
  @Override
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  public static SkeletonShimmerLayoutBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new SkeletonShimmerLayoutBinding((ShimmerFrameLayout) rootView);
  }
}
