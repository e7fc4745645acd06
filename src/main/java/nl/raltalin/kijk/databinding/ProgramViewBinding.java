/*
 * Binds a title TextView, a RecyclerView and a Button under a LinearLayout root. Unlike the
 * bindings that check each required child, it uses plain findViewById, so any of the three fields
 * may end up null. bind builds the binding and then sets the mutable allButton field. getRoot
 * returns the root.
 */
package nl.raltalin.kijk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import nl.raltalin.kijk.R;

public final class ProgramViewBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView titleView;

  public final RecyclerView recyclerView;

  public Button allButton;

  /**
   * The ConstraintLayout argument is accepted but not stored, and bind passes null for it.
   */
  public ProgramViewBinding(LinearLayout rootView, ConstraintLayout constraintLayout,
      RecyclerView programsRecyclerView, TextView titleView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.recyclerView = programsRecyclerView;
  }

  /**
   * Binds program_view's title, list and "all" button under rootView.
   */
  public static ProgramViewBinding bind(View rootView) {
    ProgramViewBinding binding = new ProgramViewBinding((LinearLayout) rootView, null,
        rootView.findViewById(R.id.recyclerView), rootView.findViewById(R.id.titleView));
    binding.allButton = rootView.findViewById(R.id.allButton);
    return binding;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

}
