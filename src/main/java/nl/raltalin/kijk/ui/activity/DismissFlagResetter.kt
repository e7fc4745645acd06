/*
 * Clears the "dialog shown" flag on the owning activity when a dialog is dismissed, so the
 * activity can show that dialog again. Type 0 expects a BaseActivity and resets dialogShown. Any
 * other type expects a LaunchActivity and resets alertShown. A mismatched activity throws
 * ClassCastException.
 */
package nl.raltalin.kijk.ui.activity

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity

class DismissFlagResetter(private val activity: AppCompatActivity, private val type: Int) :
  DialogInterface.OnDismissListener {

  override fun onDismiss(dialog: DialogInterface?) {
    when (type) {
      0 -> {
        BaseActivity.DEFAULT_INDEX
        (activity as BaseActivity).dialogShown = false
      }
      else -> {
        LaunchActivity.DEFAULT_FLAG
        (activity as LaunchActivity).alertShown = false
      }
    }
  }
}
