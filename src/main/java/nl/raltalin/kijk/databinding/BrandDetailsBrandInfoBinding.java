package nl.raltalin.kijk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import nl.raltalin.kijk.R;

/**
 * Binding for the brand info block of the brand details component: title and description.
 */
public final class BrandDetailsBrandInfoBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView description;

  public final TextView title;

  public BrandDetailsBrandInfoBinding(LinearLayout rootView, TextView description, TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.title = title;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Binds the views of brand_details_component under rootView; a missing one is reported by its resource name.
   */
  public static BrandDetailsBrandInfoBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      return new BrandDetailsBrandInfoBinding((LinearLayout) rootView, description, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
