/*
 * Wraps a ShimmerFrameLayout root with no child views. bind rejects a null view with a
 * NullPointerException and otherwise casts it, and getRoot returns the same layout.
 */
package nl.raltalin.kijk.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;

public final class SkeletonShimmerClipEditorialLayoutBinding implements ViewBinding {
  public final ShimmerFrameLayout rootView;

  public SkeletonShimmerClipEditorialLayoutBinding(ShimmerFrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static SkeletonShimmerClipEditorialLayoutBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Any root that is not a ShimmerFrameLayout throws ClassCastException here.
    return new SkeletonShimmerClipEditorialLayoutBinding((ShimmerFrameLayout) rootView);
  }

}
