/*
 * Loads the signed-in user's watchlist and handles logout, using manager and resource fields that
 * must be assigned from outside before either is called. fetchWatchlist runs in viewModelScope: it
 * publishes InProgress, queries the profile, derives program guids, fetches those programs and
 * publishes Success or Error to one lazily created live data. logout clears the stored user,
 * publishes the logged-out state and sends a tracking event.
 */
package nl.raltalin.kijk.ui.viewmodel

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import H.RequestException
import kotlinx.coroutines.launch
import nl.raltalin.kijk.R
import nl.raltalin.kijk.api.model.ConnectionError
import nl.raltalin.kijk.graphql.GetProfileQuery
import nl.raltalin.kijk.manager.FormatManager
import nl.raltalin.kijk.manager.ProfileManager
import nl.raltalin.kijk.manager.SessionManager
import nl.raltalin.kijk.manager.fetchPrograms
import nl.raltalin.kijk.model.ProfileModel
import nl.raltalin.kijk.ui.viewmodel.state.UserState
import nl.raltalin.kijk.ui.viewmodel.state.WatchlistState
import timber.log.Timber
import tracking.track

class UserViewModel : DisposableViewModel() {
    private val TAG = UserViewModel::class.java.simpleName

    private val watchlistLiveDataLazy = lazy { MutableLiveData<WatchlistState>() }

    lateinit var sessionManager: SessionManager
    lateinit var profileManager: ProfileManager
    lateinit var formatManager: FormatManager
    lateinit var resources: Resources

    fun fetchWatchlist() {
        viewModelScope.launch {
            try {
                getWatchlistLiveData().value = WatchlistState.InProgress()
                val response = profileManager.queryPost(GetProfileQuery())
                val profileData = response.data
                // True when any returned error has exactly the message "No data for a user!"; a
                // null errors list gives -1 and so false.
                val isZeroResult = (response.errors?.indexOfFirst {
                    it.message == "No data for a user!"
                } ?: -1) != -1

                // if we query a logged out user, return default watchlist query
                val accountGuids: List<String?> = if (isZeroResult) {
                    ProfileModel(null).guids
                } else {
                    // otherwise return guids for watchlist logged in user
                    ProfileModel(profileData?.profile).guids
                }
                // Null guids are dropped before the program fetch.
                val watchlistResponse = formatManager.fetchPrograms(guids = accountGuids.filterNotNull())
                // Missing data, programs or items still produce Success with an empty list, not
                // Error.
                val programResult = watchlistResponse.data?.programs?.items ?: emptyList()
                // viewModelScope runs on the main dispatcher, which setting value on LiveData
                // requires.
                getWatchlistLiveData().value = WatchlistState.Success(programResult)
            } catch (client: RequestException) {
                // On RequestException observers get an Error state with a localized message.
                getWatchlistLiveData().value = WatchlistState.Error(resources.getString(R.string.watchlist_error))
            } catch (connection: ConnectionError) {
                // A ConnectionError is logged and observers get an Error state with a localized message.
                Timber.tag(TAG).e(connection)
                // Exceptions other than these two are not caught here, so no Error state is
                // published for them.
                getWatchlistLiveData().value = WatchlistState.Error(resources.getString(R.string.watchlist_error))
            }
        }
    }

    /**
     * Every call returns the same instance, created on first access.
     */
    fun getWatchlistLiveData(): MutableLiveData<WatchlistState> = watchlistLiveDataLazy.value

    /** getWatchlistLiveData() as the screens read it, as a property. */
    val watchlistLiveData: MutableLiveData<WatchlistState>
        /**
         * The JvmName keeps this getter from clashing on the JVM with the getWatchlistLiveData()
         * method of the same signature.
         */
        @JvmName("watchlistLiveDataValue") get() = getWatchlistLiveData()

    fun logout() {
        // The stored user is cleared before observers see LoggedOut, so they cannot read the old
        // user.
        sessionManager.securePreferences.clearUser()
        sessionManager.getUserStateLiveData().value = UserState.LoggedOut
        track(
            sessionManager.sessionStore,
            mapOf(
                "profile_gigyaid" to null,
                "profile_loginstatus" to "logged_out"
            ),
            true,
            false
        )
    }
}
