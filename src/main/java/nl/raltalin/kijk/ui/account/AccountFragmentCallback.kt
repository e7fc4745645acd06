/*
 * Acts as a callback for the account fragment, with behaviour chosen by kind. Kind 0 handles a
 * click on a View: it adds account section data to the tracker, sends a menu_click event and then
 * sets a navigation command on the account view model. Any other kind consumes those
 * NavigationCommand values, updating the progress HUD and navigating. The two kinds work together:
 * kind 0 produces the commands that the other kind reacts to.
 */
package nl.raltalin.kijk.ui.account

import analytics.AnalyticsEvent
import android.view.View
import androidx.navigation.fragment.findNavController
import nl.raltalin.kijk.R
import nl.raltalin.kijk.model.User

class AccountFragmentCallback(
    private val fragment: AccountFragment,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // The cast throws if kind 0 is handed anything other than a View.
                p1 as View
                val taqManager = fragment.taqManager

                val currentLoginStatus = fragment.sessionManager.isSessionValid()

                taqManager.taq
                    .addData(
                        mapOf(
                            "c_section_id" to "account-index",
                            "c_section_index" to 1
                        ),
                        false,
                        false
                    )

                // The label depends on the session check above: a valid session gives "account |
                // mijn account", otherwise "account | login/register".
                val navigationEvent = AnalyticsEvent(
                    "menu_click",
                    "menu",
                    "account | " + (if (currentLoginStatus) "mijn account" else "login/register"),
                    null
                )

                taqManager.taq
                    .trackTaqEvent(navigationEvent)

                // Logged-in users get their token refreshed, others start the SSO flow
                val accountViewModel = fragment.accountViewModel
                val user: User? = fragment.sessionManager.securePreferences.loadUser()
                val navigationCommand = accountViewModel.navigationCommand
                if (user != null) {
                    // RefreshStarted is published before refreshToken is called, so the command
                    // observer sees it before any command that the refresh may set.
                    navigationCommand.value = NavigationCommand.RefreshStarted
                    accountViewModel.refreshToken()
                } else {
                    navigationCommand.value = NavigationCommand.InitiateSSO
                }
            }
            else -> {
                // A null value, or any command not listed below, reaches the else branch and
                // throws NoWhenBranchMatchedException.
                val evt = p1 as NavigationCommand?
                when (evt) {
                    NavigationCommand.RefreshStarted -> {
                        fragment.progressHud?.c()
                    }
                    NavigationCommand.NavigateToProfile -> {
                        fragment.progressHud?.a()
                        fragment.findNavController().navigate(R.id.accountFragment)
                    }
                    NavigationCommand.InitiateSSO -> {
                        fragment.progressHud?.a()
                        fragment.findNavController().navigate(R.id.authFragment)
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }
}
