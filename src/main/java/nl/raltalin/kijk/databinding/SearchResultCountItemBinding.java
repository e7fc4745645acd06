/*
 * Inflates search_result_count_item and exposes its FrameLayout root and the count_text TextView.
 * inflate passes false for attachment, so parent only informs inflation and the returned root is
 * not added to it. A missing count_text raises a NullPointerException naming that ID.
 */
package nl.raltalin.kijk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.raltalin.kijk.R;

public final class SearchResultCountItemBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final TextView countText;

  public SearchResultCountItemBinding(FrameLayout rootView, TextView countText) {
    this.rootView = rootView;
    this.countText = countText;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static SearchResultCountItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    View root = inflater.inflate(R.layout.search_result_count_item, parent, false);
    TextView countText = ViewBindings.findChildViewById(root, R.id.count_text);
    if (countText == null) {
      String missingId = root.getResources().getResourceName(R.id.count_text);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast requires the layout root to be a FrameLayout.
    return new SearchResultCountItemBinding((FrameLayout) root, countText);
  }
}
