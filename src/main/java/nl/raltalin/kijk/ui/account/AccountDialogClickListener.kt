/*
 * Handles a button press in the account fragment's dialogs, choosing what to do from the kind
 * given at construction. Kind 0 only tracks the logout button label, kind 1 tracks the lowercased
 * label and then logs the user out and resets the header, and any other kind tracks the lowercased
 * notification-blocking label.
 */
package nl.raltalin.kijk.ui.account

import android.content.DialogInterface
import nl.raltalin.kijk.R

class AccountDialogClickListener(
    private val fragment: AccountFragment,
    private val kind: Int
) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                fragment.taqManagerAlert
                    .trackPopupAnswer(fragment.resources.getString(R.string.btn_positive_logout))
            }
            1 -> {
                fragment.taqManagerAlert
                    .trackPopupAnswer(
                        fragment.resources.getString(R.string.btn_positive_logout).lowercase()
                    )

                // The watchlist is cleared before logout, so observers of watchlistLiveData
                // receive null rather than the previous user's list.
                fragment.userViewModel.watchlistLiveData.value = null

                fragment.userViewModel.logout()

                // binding must still be non-null here, so the fragment's view has to exist when
                // the button is pressed, or this throws.
                fragment.binding!!.tvHeader.text = fragment.resources.getString(R.string.title_register)
                fragment.binding!!.tvSubtitle.text = fragment.resources.getString(R.string.subtitle_register)

                fragment.removeLogoutPreference()
            }
            else ->
                fragment.taqManagerAlert
                    .trackPopupAnswer(
                        fragment.resources.getString(R.string.logout_btn_block_notification)
                            .lowercase()
                    )
        }
    }
}
