/*
 * Handles a click either by closing a snackbar or by opening the store page for this package with
 * an ACTION_VIEW intent. Type 0 casts target to Snackbar, and any other type casts it to Context.
 * If the target doesn't match its type, a ClassCastException is thrown when the view is clicked.
 */
package nl.raltalin.kijk.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Dismisses a snackbar or opens the app's page in the Play Store.
 */
class DismissOrStoreClickListener(private val target: Any, private val type: Int) :
  View.OnClickListener {
  override fun onClick(v: View?) {
    when (type) {
      0 -> {
        HomeActivity.DEFAULT_FLAG
        (target as Snackbar).dismiss()
      }
      else -> {
        LaunchActivity.DEFAULT_FLAG
        (target as Context).startActivity(
          Intent(
            Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=nl.raltalin.kijk")
          )
        )
      }
    }
  }
}
