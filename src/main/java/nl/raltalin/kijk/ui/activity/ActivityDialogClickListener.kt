/*
 * Click handler for the no-connection dialog's buttons, with the branch chosen by the index given
 * when it is built.
 */
package nl.raltalin.kijk.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

import nl.raltalin.kijk.R

class ActivityDialogClickListener(private val activity: BaseActivity, private val buttonIndex: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (buttonIndex) {
            // Index 0 is the positive button: it records the answer, closes BaseActivity's error
            // dialog and opens the system Wi-Fi settings.
            0 -> {
                activity.getTaqManagerAlert().trackPopupAnswer(activity.resources.getString(R.string.confirmation_modal_cta_connection_positive))
                activity.errorDialog?.dismiss()
                activity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
            else -> {
                // Any other index only records the negative answer.
                activity.getTaqManagerAlert().trackPopupAnswer(activity.resources.getString(R.string.confirmation_modal_cta_connection_negative))
            }
        }
    }
}
