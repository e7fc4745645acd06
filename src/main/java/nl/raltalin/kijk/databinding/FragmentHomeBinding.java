/*
 * Ties the fragment_home view tree to typed fields. inflate builds the layout and passes its root
 * to bind. bind finds the container, the scrolling content, the rows RecyclerView and two included
 * loading layouts, and wraps each loading layout in its own binding. All lookups must succeed
 * before the object is created, so every field refers to a view of the same tree.
 */
package nl.raltalin.kijk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import nl.raltalin.kijk.R;

/**
 * Binding for the home screen: the scrolling editorial content with the header promotion and the rows, and their loaders.
 */
public final class FragmentHomeBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final LinearLayout editorialContainer;

  public final NestedScrollView editorialContent;

  public final SkeletonShimmerHomeLayoutBinding editorialLoading;

  public final RecyclerView editorialRows;

  public final SkeletonShimmerHomePromotionLayoutBinding headerPromotionLoading;

  public FragmentHomeBinding(FrameLayout rootView, LinearLayout editorialContainer, NestedScrollView editorialContent, SkeletonShimmerHomeLayoutBinding editorialLoading, RecyclerView editorialRows, SkeletonShimmerHomePromotionLayoutBinding headerPromotionLoading) {
    this.rootView = rootView;
    this.editorialContainer = editorialContainer;
    this.editorialContent = editorialContent;
    this.editorialLoading = editorialLoading;
    this.editorialRows = editorialRows;
    this.headerPromotionLoading = headerPromotionLoading;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates against parent for layout params but never attaches through the inflater, so bind
   * receives the layout root and not parent. With attachToParent true, parent must be non-null and
   * receives the root through addView.
   */
  public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the views of fragment_home under rootView; a missing one is reported by its resource name.
   */
  public static FragmentHomeBinding bind(View rootView) {
    // id always holds the last ID tried, so a break leaves it on the first view that was absent.
    int id;
    missingId: {
      id = R.id.editorial_container;
      // findChildViewById searches the descendants of rootView, not rootView itself.
      LinearLayout editorialContainer = ViewBindings.findChildViewById(rootView, id);
      if (editorialContainer == null) {
        break missingId;
      }
      id = R.id.editorial_content;
      NestedScrollView editorialContent = ViewBindings.findChildViewById(rootView, id);
      if (editorialContent == null) {
        break missingId;
      }
      id = R.id.editorial_loading;
      View editorialLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (editorialLoadingView == null) {
        break missingId;
      }
      // The loading binding is created as soon as its view is found, before editorial_rows and
      // header_promotion_loading are looked up.
      SkeletonShimmerHomeLayoutBinding editorialLoading = SkeletonShimmerHomeLayoutBinding.bind(editorialLoadingView);
      id = R.id.editorial_rows;
      RecyclerView editorialRows = ViewBindings.findChildViewById(rootView, id);
      if (editorialRows == null) {
        break missingId;
      }
      id = R.id.header_promotion_loading;
      View headerPromotionLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (headerPromotionLoadingView == null) {
        break missingId;
      }
      SkeletonShimmerHomePromotionLayoutBinding headerPromotionLoading = SkeletonShimmerHomePromotionLayoutBinding.bind(headerPromotionLoadingView);
      // The root is cast to FrameLayout only here, so a wrong root type surfaces as
      // ClassCastException after every view was found.
      return new FragmentHomeBinding((FrameLayout) rootView, editorialContainer, editorialContent, editorialLoading, editorialRows, headerPromotionLoading);
    }
    // Example: if editorial_rows is absent, id still equals R.id.editorial_rows and the message
    // ends in id/editorial_rows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
