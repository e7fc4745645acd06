/*
 * Show listener shared by two dialogs: index 0 serves BaseActivity's error dialog and any other
 * index serves LaunchActivity's network dialog. When the dialog appears, it turns that activity's
 * dialog buttons white and sets the activity's shown flag, which BaseActivity reads so it does not
 * show its dialog twice.
 */
package nl.raltalin.kijk.ui.activity

import android.content.DialogInterface
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import nl.raltalin.kijk.R

class ActivityDialogShowListener(private val activity: AppCompatActivity, private val activityIndex: Int) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        when (activityIndex) {
            0 -> {
                // This cast throws ClassCastException if index 0 is paired with an activity that
                // is not a BaseActivity; the buttons come from the activity's field, not from the
                // dialog parameter.
                val base = activity as BaseActivity
                // Negative button colour
                base.errorDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(ContextCompat.getColor(base, R.color.white))
                // Positive button colour
                base.errorDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(ContextCompat.getColor(base, R.color.white))
                // Flag the dialog as shown
                base.dialogShown = true
            }
            else -> {
                // In the same way, any non-zero index requires a LaunchActivity.
                val launch = activity as LaunchActivity
                // Negative button colour
                launch.networkDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(ContextCompat.getColor(launch, R.color.white))
                // Positive button colour
                launch.networkDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(ContextCompat.getColor(launch, R.color.white))
                // Flag the dialog as shown
                launch.alertShown = true
            }
        }
    }
}
