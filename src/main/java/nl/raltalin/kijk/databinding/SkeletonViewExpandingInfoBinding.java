/*
 * Carries no view references; getRoot yields null instead of a root view.
 */
package nl.raltalin.kijk.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class SkeletonViewExpandingInfoBinding implements ViewBinding {
  @Override
  public View getRoot() {
    return null;
  }

}
