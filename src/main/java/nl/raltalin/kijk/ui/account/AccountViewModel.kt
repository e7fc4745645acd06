/*
 * Runs account token and profile calls on the IO dispatcher in viewModelScope and reports the
 * outcome through LiveData. Login and loading states are set on the main thread once the IO block
 * returns, while navigation commands are posted from inside it as one-shot events.
 */
package nl.raltalin.kijk.ui.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.raltalin.kijk.manager.AccountManager
import nl.raltalin.kijk.ui.viewmodel.DisposableViewModel
import nl.raltalin.kijk.util.SingleLiveEvent

class AccountViewModel : DisposableViewModel() {

    /**
     * The constructor leaves this unset; the fragment's injectAccountViewModel call fills it, and
     * any use before that throws.
     */
    @Inject
    lateinit var accountManager: AccountManager

    val loginState by lazy { MutableLiveData<LoginState>() }
    val loading by lazy { MutableLiveData<Boolean>() }

    private val navigationEvents = SingleLiveEvent<NavigationCommand>()
    /**
     * A read-only view of the events, so observers cannot post commands themselves.
     */
    val navigation = navigationEvents as LiveData<NavigationCommand>

    /** The navigation events, under the name the account page's click callback sets them. */
    internal val navigationCommand get() = navigationEvents

    fun fetchToken(authorizationCode: String, callback: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (accountManager.fetchToken("authorization_code", authorizationCode, callback)) {
                    accountManager.refreshProfile()
                }
            }
            // This is set after the IO block, on the main thread, and is reached whether or not
            // the token exchange succeeded.
            loginState.value = LoginState.End
        }
    }

    fun refreshProfile() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                accountManager.refreshProfile()
            }
            loading.value = false
        }
    }

    fun refreshToken() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (!accountManager.refreshToken()) {
                    // postValue is used rather than value because this runs on an IO thread.
                    navigationEvents.postValue(NavigationCommand.InitiateSSO)
                } else {
                    navigationEvents.postValue(NavigationCommand.NavigateToProfile)
                }
            }
        }
    }

    /** Tells the account page the viewer chose to log out; the page ends the session. */
    fun logout() {
        navigationEvents.postValue(AccountState.IsLogout)
    }

    sealed class LoginState  {
        object None: LoginState()
        object Start: LoginState()
        object End: LoginState()
    }
}
