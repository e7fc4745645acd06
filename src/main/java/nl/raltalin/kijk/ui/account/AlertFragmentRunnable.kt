package nl.raltalin.kijk.ui.account

import nl.raltalin.kijk.R

/** After the viewer accepts the consent screen, tells them the privacy settings were saved. */
class AlertFragmentRunnable(private val fragment: AccountFragment) : Runnable {
    override fun run() {
        if (!fragment.isAdded) return
        AlertFragment.newInstance(
            AlertModel(
                fragment.getString(R.string.edit_consent),
                fragment.getString(R.string.consent_saved),
                fragment.getString(R.string.account_ok),
                fragment.getString(R.string.account_close),
                {}
            )
        ).show(fragment.parentFragmentManager, "consent_saved")
    }
}
