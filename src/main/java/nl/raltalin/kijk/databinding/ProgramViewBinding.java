package nl.raltalin.kijk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a program section; only the root LinearLayout and the title are kept as fields.
 */
public final class ProgramViewBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView titleView;

  public ProgramViewBinding(LinearLayout rootView, ConstraintLayout constraintLayout,
      RecyclerView programsRecyclerView, TextView titleView) {
    this.rootView = rootView;
    this.titleView = titleView;
  }

  /**
   * Hands back the same LinearLayout given to the constructor, on every call.
   */
  @Override
  public View getRoot() {
    return rootView;
  }

}
