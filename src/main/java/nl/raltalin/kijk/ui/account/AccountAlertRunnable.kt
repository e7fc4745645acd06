package nl.raltalin.kijk.ui.account

import androidx.appcompat.app.AlertDialog
import nl.raltalin.kijk.R

/**
 * Shows the logout confirmation. Its positive button uses kind 1, which tracks the answer and logs
 * out.
 * Throws if the fragment is not attached to an activity.
 */
class AccountAlertRunnable(private val fragment: AccountFragment) : Runnable {

    override fun run() {
        AlertDialog.Builder(fragment.requireActivity())
            .setTitle(fragment.resources.getString(R.string.logout_popup_title))
            .setMessage(fragment.resources.getString(R.string.logout_popup_description))
            .setPositiveButton(
                fragment.resources.getString(R.string.btn_positive_logout),
                AccountDialogClickListener(fragment, 1)
            )
            .create()
            .show()

        // The popup view is tracked after the dialog is shown.
        fragment.taqManagerAlert.trackPopupView(fragment.resources.getString(R.string.logout_popup_title))
    }
}
