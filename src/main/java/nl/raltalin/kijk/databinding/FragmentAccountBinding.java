/*
 * Gives the account screen typed access to its header, subtitle, name, email, preferences list,
 * logout row and version text. bind checks the seven IDs in declaration order and throws naming
 * the first missing one. inflate builds the layout detached and binds it the same way.
 */
package nl.raltalin.kijk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import nl.raltalin.kijk.R;

public final class FragmentAccountBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final RecyclerView preferencesRecycler;

  @NonNull
  public final LinearLayout logoutLayout;

  @NonNull
  public final TextView versionText;

  public FragmentAccountBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvHeader, @NonNull TextView tvSubtitle, @NonNull TextView nameText, @NonNull TextView emailText, @NonNull RecyclerView preferencesRecycler, @NonNull LinearLayout logoutLayout, @NonNull TextView versionText) {
    this.rootView = rootView;
    this.tvHeader = tvHeader;
    this.tvSubtitle = tvSubtitle;
    this.nameText = nameText;
    this.emailText = emailText;
    this.preferencesRecycler = preferencesRecycler;
    this.logoutLayout = logoutLayout;
    this.versionText = versionText;
  }

  /**
   * Returns the root with its ConstraintLayout type rather than plain View, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent false so the parent only supplies layout params; the root is
   * added afterwards when asked, so passing true requires a parent.
   */
  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    // Set before each lookup; the throw after the block reads it, so the message names the view
    // whose check broke out.
    int id;
    missingId: {
      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.emailText;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.preferencesRecycler;
      RecyclerView preferencesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (preferencesRecycler == null) {
        break missingId;
      }

      // findChildViewById returns the requested type, so a view of another class under this ID
      // fails here with a ClassCastException rather than a null.
      id = R.id.logoutLayout;
      LinearLayout logoutLayout = ViewBindings.findChildViewById(rootView, id);
      if (logoutLayout == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // Reached only when all seven views were found; the root is cast to ConstraintLayout.
      return new FragmentAccountBinding((ConstraintLayout) rootView, tvHeader, tvSubtitle, nameText, emailText, preferencesRecycler, logoutLayout, versionText);
    }
    // For example, if emailText is absent, the checks stop there and the message carries the
    // emailText resource name, leaving preferencesRecycler and the later views unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
