/*
 * Records which button the user pressed in a launch-screen dialog, then acts on it by type. Type 0
 * (kill-switch primary) re-checks the app version. Type 1 (no-connection positive) opens Wi-Fi
 * settings, and type 2 only records the answer. Type 3 (rooted-device negative) only records the
 * answer. Any higher type (rooted-device positive) continues to the home activity.
 */
package nl.raltalin.kijk.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import java.util.Locale
import nl.raltalin.kijk.R

class LaunchDialogClickListener(private val activity: LaunchActivity, private val type: Int) :
  DialogInterface.OnClickListener {

  override fun onClick(dialog: DialogInterface, which: Int) {
    when (type) {
      0 -> {
        LaunchActivity.DEFAULT_FLAG
        activity.taqManagerAlert.trackPopupAnswer(activity.resources.getString(R.string.killcta_primary_button))
        activity.checkAppVersion()
      }
      1 -> {
        LaunchActivity.DEFAULT_FLAG
        // The no-connection answers are lowercased with Locale.ROOT, so the tracked value doesn't
        // depend on the device locale. The other answers are sent exactly as in the string
        // resources.
        activity.taqManagerAlert.trackPopupAnswer(activity.resources.getString(R.string.no_connection_positive_button)
          .lowercase(Locale.ROOT))
        activity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
      }
      2 -> {
        LaunchActivity.DEFAULT_FLAG
        activity.taqManagerAlert.trackPopupAnswer(activity.resources.getString(R.string.no_connection_negative_button)
          .lowercase(Locale.ROOT))
      }
      3 -> {
        LaunchActivity.DEFAULT_FLAG
        activity.taqManagerAlert.trackPopupAnswer(activity.resources.getString(R.string.rooted_android_negative_button))
      }
      else -> {
        LaunchActivity.DEFAULT_FLAG
        activity.taqManagerAlert.trackPopupAnswer(activity.resources.getString(R.string.rooted_android_positive_button))
        // On the rooted-device warning, only the positive answer moves on to the home activity.
        activity.startHomeActivity()
      }
    }
  }
}
