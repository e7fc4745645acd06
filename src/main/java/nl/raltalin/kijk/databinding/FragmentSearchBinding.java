/*
 * Gathers the views of fragment_search under a ConstraintLayout root: a SearchView, a TabLayout, a
 * ViewPager2, a NestedScrollView, a FrameLayout for editorial no-results content and two
 * ShimmerFrameLayout loaders. inflate creates the layout and feeds its root to bind. bind looks
 * every view up in the order the fields are declared and constructs the object only when all seven
 * are found. The root field and the constructor are public, so an instance can also be assembled
 * from views the caller supplies.
 */
package nl.raltalin.kijk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import nl.raltalin.kijk.R;

public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final FrameLayout editorialNoResultsContainer;

  @NonNull
  public final ShimmerFrameLayout editorialShimmer;

  @NonNull
  public final ShimmerFrameLayout resultsShimmer;

  public FragmentSearchBinding(@NonNull ConstraintLayout rootView, @NonNull SearchView searchView, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager, @NonNull NestedScrollView nestedScrollView, @NonNull FrameLayout editorialNoResultsContainer, @NonNull ShimmerFrameLayout editorialShimmer, @NonNull ShimmerFrameLayout resultsShimmer) {
    this.rootView = rootView;
    this.searchView = searchView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.nestedScrollView = nestedScrollView;
    this.editorialNoResultsContainer = editorialNoResultsContainer;
    this.editorialShimmer = editorialShimmer;
    this.resultsShimmer = resultsShimmer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form exists, so callers wanting a detached root pass null and false.
   */
  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the result as the new root rather than parent, which bind needs; with
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup searches the descendants of rootView, and id is reassigned first so the error
      // path knows which view failed.
      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.editorialNoResultsContainer;
      FrameLayout editorialNoResultsContainer = ViewBindings.findChildViewById(rootView, id);
      if (editorialNoResultsContainer == null) {
        break missingId;
      }

      id = R.id.editorialShimmer;
      // The two shimmer views share a type, so they are told apart only by their IDs.
      ShimmerFrameLayout editorialShimmer = ViewBindings.findChildViewById(rootView, id);
      if (editorialShimmer == null) {
        break missingId;
      }

      id = R.id.resultsShimmer;
      ShimmerFrameLayout resultsShimmer = ViewBindings.findChildViewById(rootView, id);
      if (resultsShimmer == null) {
        break missingId;
      }

      // The root is cast last, so ClassCastException is thrown here if the layout's root is not a
      // ConstraintLayout.
      return new FragmentSearchBinding((ConstraintLayout) rootView, searchView, tabLayout, viewPager, nestedScrollView, editorialNoResultsContainer, editorialShimmer, resultsShimmer);
    }
    // Example: a layout with every view except resultsShimmer fails on the last lookup, and the
    // message names id/resultsShimmer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
