/*
 * Binds a ShimmerFrameLayout root and its EditorialShimmerView child with ID editorial_shimmer.
 * bind looks the child up first and throws a NullPointerException naming the ID when it is absent.
 * As a result, bind never returns a binding with a null editorialShimmer. getRoot returns the
 * root.
 */
package nl.raltalin.kijk.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;

import nl.raltalin.kijk.R;

import nl.raltalin.kijk.ui.view.editorial.EditorialShimmerView;

public final class SkeletonShimmerHomeLayoutBinding implements ViewBinding {
  public final ShimmerFrameLayout rootView;

  public final EditorialShimmerView editorialShimmer;

  public SkeletonShimmerHomeLayoutBinding(ShimmerFrameLayout rootView,
      EditorialShimmerView editorialShimmer) {
    this.rootView = rootView;
    this.editorialShimmer = editorialShimmer;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static SkeletonShimmerHomeLayoutBinding bind(View rootView) {
    EditorialShimmerView editorialShimmer = ViewBindings.findChildViewById(rootView, R.id.editorial_shimmer);
    if (editorialShimmer == null) {
      String missingId = rootView.getResources().getResourceName(R.id.editorial_shimmer);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root is cast only after the child lookup succeeds, so a missing child is reported before
    // a wrong root type.
    return new SkeletonShimmerHomeLayoutBinding((ShimmerFrameLayout) rootView, editorialShimmer);
  }
}
