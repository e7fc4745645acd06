package nl.raltalin.kijk.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;

import nl.raltalin.kijk.ui.view.editorial.EditorialPromotionShimmerView;

/**
 * Binding for the home promotion skeleton, holding the ShimmerFrameLayout root and the promotion
 * shimmer view.
 */
public final class SkeletonShimmerHomePromotionLayoutBinding implements ViewBinding {
  public final ShimmerFrameLayout rootView;

  public final EditorialPromotionShimmerView promotionShimmer;

  public SkeletonShimmerHomePromotionLayoutBinding(ShimmerFrameLayout rootView,
      EditorialPromotionShimmerView promotionShimmer) {
    this.rootView = rootView;
    this.promotionShimmer = promotionShimmer;
  }

  /**
   * Hands back the ShimmerFrameLayout root, not the promotion shimmer child.
   */
  @Override
  public View getRoot() {
    return rootView;
  }

}
