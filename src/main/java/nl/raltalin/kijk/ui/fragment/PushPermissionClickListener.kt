/*
 * Records the push permission answer, both through the owner fragment's tracker and as "YES" or
 * "NO" in the app preferences. It acts only while the dialog has an owner.
 */
package nl.raltalin.kijk.ui.fragment

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.SharedPreferencesKey
import timber.log.Timber

// Click listener for the push permission dialog answers
class PushPermissionClickListener(private val fragment: KijkDialogFragment, private val kind: Int = 1) :
    DialogInterface.OnClickListener {

    /**
     * Kind 0 counts as yes; every other kind, including the default 1, counts as no.
     */
    private fun topayTagging(kind: Int, baseFragment: Fragment) {
        when (kind) {
            0 -> (baseFragment as BaseFragment).run {
                taqManagerAlert.trackPopupAnswer(resources.getString(R.string.push_permissions_yes))
                sessionManager.appPreferences.putString(SharedPreferencesKey.KEY_PUSH_PERMISSIONS.value, "YES")
            }

            else -> {
                (baseFragment as BaseFragment).run {
                    taqManagerAlert.trackPopupAnswer(resources.getString(R.string.push_permissions_no))
                    sessionManager.appPreferences.putString(SharedPreferencesKey.KEY_PUSH_PERMISSIONS.value, "NO")
                }
            }
        }
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // With no owner, meaning the owning BaseFragment is paused, the click records nothing and
        // stores nothing.
        fragment.owner?.also { baseFragment ->
            Timber.d("onClick")
            topayTagging(kind, baseFragment)
        }
    }
}
