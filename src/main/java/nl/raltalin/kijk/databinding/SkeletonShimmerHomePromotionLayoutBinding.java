/*
 * Binds a ShimmerFrameLayout root and its EditorialPromotionShimmerView child with ID
 * promotion_shimmer. bind returns a binding only after finding that child; otherwise it throws a
 * NullPointerException containing the child's full resource name. getRoot returns the root given
 * to bind.
 */
package nl.raltalin.kijk.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;

import nl.raltalin.kijk.R;

import nl.raltalin.kijk.ui.view.editorial.EditorialPromotionShimmerView;

public final class SkeletonShimmerHomePromotionLayoutBinding implements ViewBinding {
  public final ShimmerFrameLayout rootView;

  public final EditorialPromotionShimmerView promotionShimmer;

  public SkeletonShimmerHomePromotionLayoutBinding(ShimmerFrameLayout rootView,
      EditorialPromotionShimmerView promotionShimmer) {
    this.rootView = rootView;
    this.promotionShimmer = promotionShimmer;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static SkeletonShimmerHomePromotionLayoutBinding bind(View rootView) {
    // findChildViewById returns null when no child of rootView carries this ID, which leads to the
    // exception below.
    EditorialPromotionShimmerView promotionShimmer = ViewBindings.findChildViewById(rootView, R.id.promotion_shimmer);
    if (promotionShimmer == null) {
      String missingId = rootView.getResources().getResourceName(R.id.promotion_shimmer);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new SkeletonShimmerHomePromotionLayoutBinding((ShimmerFrameLayout) rootView, promotionShimmer);
  }
}
