/*
 * Keeps the views of a highlighted section (a button, an inner ConstraintLayout, a description, an
 * image, a label and a title) as public final fields fixed by one constructor, with the
 * ConstraintLayout root returned by getRoot.
 */
package nl.raltalin.kijk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Binding for a highlighted section; HighlightedSectionView looks its views up itself.
 */
public final class HighlightedSectionViewBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final Button button;

  public final ConstraintLayout constraintLayout;

  public final TextView description;

  public final ShapeableImageView image;

  public final TextView label;

  public final TextView title;

  /**
   * No lookup or null check happens here; rootView and constraintLayout are separate parameters of
   * the same type.
   */
  public HighlightedSectionViewBinding(ConstraintLayout rootView, Button button, ConstraintLayout constraintLayout, TextView description, ShapeableImageView image, TextView label, TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.constraintLayout = constraintLayout;
    this.description = description;
    this.image = image;
    this.label = label;
    this.title = title;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
