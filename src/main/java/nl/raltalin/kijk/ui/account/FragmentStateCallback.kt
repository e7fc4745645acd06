/*
 * Observer callback shared by two fragments, where kind selects both the type of the value and the
 * cast of the fragment. Kind 0 treats the value as a loading flag for EditProfileFragment, and
 * every other kind treats it as a LoginState for OAuthFragment. In both branches a finishing
 * value, false or End, pops the back stack, and null is ignored.
 */
package nl.raltalin.kijk.ui.account

import androidx.navigation.fragment.findNavController
import nl.raltalin.kijk.ui.fragment.BaseFragment

class FragmentStateCallback(private val fragment: BaseFragment, private val kind: Int) :
    (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val loading = p1 as Boolean?
                val editProfileFragment = fragment as EditProfileFragment
                if (loading != null) {
                    if (loading) {
                        editProfileFragment.progressHud?.c()
                    } else {
                        editProfileFragment.progressHud?.a()
                        editProfileFragment.findNavController().popBackStack()
                    }
                }
            }
            else -> {
                val state = p1 as AccountViewModel.LoginState?
                val oAuthFragment = fragment as OAuthFragment
                if (state != null) {
                    // Start and End are the only states handled separately; any other state, such
                    // as the None that OAuthFragment sets in onPause, only calls a() and does not
                    // navigate.
                    if (state == AccountViewModel.LoginState.Start) {
                        oAuthFragment.progressHud?.c()
                    } else if (state == AccountViewModel.LoginState.End) {
                        oAuthFragment.progressHud?.a()
                        oAuthFragment.findNavController().popBackStack()
                    } else {
                        oAuthFragment.progressHud?.a()
                    }
                }
            }
        }
    }
}
