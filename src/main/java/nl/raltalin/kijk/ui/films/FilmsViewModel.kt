/*
 * Loads the films screen's data and runs its watchlist actions, publishing each outcome through
 * one of three LiveData holders. Each public action launches a coroutine in viewModelScope, sets
 * an InProgress state, awaits the manager call and then sets Success or Error. ApolloException and
 * ConnectionError are turned into Error states with a localized message. Any other exception
 * reaches the shared handler, which only logs it and leaves the last state in place, often
 * InProgress. filmsPromotions reads back the latest promotion Success instead of holding its own
 * copy.
 */
package nl.raltalin.kijk.ui.films

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.raltalin.kijk.R
import nl.raltalin.kijk.api.model.ConnectionError
import nl.raltalin.kijk.common.sortFilms
import nl.raltalin.kijk.graphql.GetFilmsQuery
import nl.raltalin.kijk.graphql.GetProfileQuery
import nl.raltalin.kijk.graphql.GetPromotionsQuery
import nl.raltalin.kijk.manager.FilmsManager
import nl.raltalin.kijk.manager.ProfileManager
import nl.raltalin.kijk.manager.SessionManager
import nl.raltalin.kijk.model.FilmsPromotion
import nl.raltalin.kijk.model.ProfileModel
import nl.raltalin.kijk.ui.viewmodel.DisposableViewModel
import nl.raltalin.kijk.ui.viewmodel.state.FormatOnWatchlist
import nl.raltalin.kijk.ui.viewmodel.state.FormatOnWatchlistState
import timber.log.Timber

/** The profile query, sent as the signed-in calls are (POST). */
private suspend fun ProfileManager.authenticatedQuery(query: GetProfileQuery) = queryPost(query)

class FilmsViewModel @Inject constructor() : DisposableViewModel() {
    // Used as the Timber log tag by the handler and the ConnectionError branches.
    val tag: String = FilmsViewModel::class.java.simpleName

    // Created lazily and empty, so observers see no value until the matching fetch or watchlist
    // call runs.
    val filmsState by lazy { MutableLiveData<FilmsState>() }
    val promotionState by lazy { MutableLiveData<FilmsPromotionState>() }
    val watchlistState by lazy { MutableLiveData<FormatOnWatchlistState>() }

    @Inject lateinit var filmsManager: FilmsManager
    @Inject lateinit var profileManager: ProfileManager
    @Inject lateinit var sessionManager: SessionManager
    @Inject lateinit var resources: Resources

    // Catches what the try blocks do not, such as a ClassCastException from the casts in
    // fetchPromotion. It only logs, so the UI is never told of those failures.
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Timber.tag(tag).e(throwable)
    }

    // Null unless the latest promotion state is a Success, and rebuilt on every read. Null entries
    // are skipped, and a missing program or field becomes an empty string: a promotion whose
    // program is null yields FilmsPromotion("", "", ""). The order follows the list that
    // fetchPromotion sorted.
    val filmsPromotions get() = (promotionState.value as? FilmsPromotionState.Success)?.let { result ->
        ArrayList<FilmsPromotion>().apply {
            result.response.promotions?.forEach { promotions ->
                if (promotions != null) {
                    val program = promotions.program
                    add(FilmsPromotion(program?.title ?: "", program?.guid ?: "", program?.id ?: ""))
                }
            }
        }
    }

    // The filmsState property already takes the JVM name getFilmsState, so this function needs
    // another name to avoid a clash. It returns that same instance.
    @JvmName("getFilmsStateData")
    fun getFilmsState(): MutableLiveData<FilmsState> {
        return filmsState
    }

    @JvmName("getWatchlistStateData")
    fun getWatchlistState(): MutableLiveData<FormatOnWatchlistState> {
        return watchlistState
    }

    @JvmName("getPromotionStateData")
    fun getPromotionState(): MutableLiveData<FilmsPromotionState> {
        return promotionState
    }

    fun addToWatchlist(filmId: String) {
        viewModelScope.launch(exceptionHandler) {
            try {
                // The session is checked before InProgress, so a signed-out user gets
                // LoginRequired without a spinner or a network call.
                if (!sessionManager.isSessionValid()) {
                    watchlistState.value = FormatOnWatchlistState.LoginRequired()
                    return@launch
                }

                watchlistState.value = FormatOnWatchlistState.InProgress()

                val response = withContext(Dispatchers.IO) { profileManager.addToWatchlist(filmId) }
                // Success needs the status code to be exactly the string "200". A null data or
                // profile, or another code such as "500", yields the error state.
                val isSucceed = response.data?.profile?.statusCode == "200"

                watchlistState.value = if (isSucceed)
                    FormatOnWatchlistState.Success(FormatOnWatchlist.STATUS_ADDED)
                else
                    FormatOnWatchlistState.Error(resources.getString(R.string.setReminder_error))
            } catch (e: ApolloException) {
                // Unlike the ConnectionError branch, an ApolloException is reported but not
                // logged.
                watchlistState.value = FormatOnWatchlistState.Error(resources.getString(R.string.setReminder_error))
            } catch (e: ConnectionError) {
                // A ConnectionError is logged and reported as an error.
                Timber.tag(tag).e(e)
                watchlistState.value = FormatOnWatchlistState.Error(resources.getString(R.string.setReminder_error))
            }
        }
    }

    // Mirrors addToWatchlist, reporting STATUS_REMOVED and using the delete error message.
    fun removeFromWatchlist(filmId: String) {
        viewModelScope.launch(exceptionHandler) {
            try {
                if (!sessionManager.isSessionValid()) {
                    watchlistState.value = FormatOnWatchlistState.LoginRequired()
                    return@launch
                }

                watchlistState.value = FormatOnWatchlistState.InProgress()

                val response = withContext(Dispatchers.IO) { profileManager.removeFromWatchlist(filmId) }
                val isSucceed = response.data?.profile?.statusCode == "200"

                watchlistState.value = if (isSucceed)
                    FormatOnWatchlistState.Success(FormatOnWatchlist.STATUS_REMOVED)
                else
                    FormatOnWatchlistState.Error(resources.getString(R.string.deleteReminder_error))
            } catch (e: ApolloException) {
                watchlistState.value = FormatOnWatchlistState.Error(resources.getString(R.string.deleteReminder_error))
            } catch (e: ConnectionError) {
                Timber.tag(tag).e(e)
                watchlistState.value = FormatOnWatchlistState.Error(resources.getString(R.string.deleteReminder_error))
            }
        }
    }

    fun fetchFilms() {
        viewModelScope.launch(exceptionHandler) {
            try {
                filmsState.value = FilmsState.InProgress()

                val response = withContext(Dispatchers.IO) { filmsManager.query(GetFilmsQuery()) }
                // A null at any step of data, programs or items gives Error. Otherwise the items
                // are wrapped in Success in the order sortFilms returns.
                val state = response.data?.programs?.items?.let { result ->
                    FilmsState.Success(result.sortFilms())
                } ?: FilmsState.Error(resources.getString(R.string.error_films))

                filmsState.value = state
            } catch (e: ApolloException) {
                filmsState.value = FilmsState.Error(resources.getString(R.string.error_films))
            } catch (e: ConnectionError) {
                Timber.tag(tag).e(e)
                filmsState.value = FilmsState.Error(resources.getString(R.string.error_films))
            }
        }
    }

    fun fetchPromotion() {
        viewModelScope.launch(exceptionHandler) {
            try {
                promotionState.value = FilmsPromotionState.InProgress()

                // Logged-in users get their profile fetched alongside the promotions.
                val result = if (sessionManager.isSessionValid()) {
                    // Both queries run at once and are destructured in listOf order, so the first
                    // result is the promotions and the second the profile. awaitAll throws if
                    // either query fails.
                    val (promotions, profile) = listOf(
                        async { filmsManager.query(GetPromotionsQuery(Input.optional("/films"))) },
                        async { profileManager.authenticatedQuery(GetProfileQuery()) }
                    ).awaitAll()

                    // These unchecked casts depend on that listOf order: swapping the two async
                    // blocks would mistype both responses.
                    val promotionsResponse = promotions as Response<GetPromotionsQuery.Data>
                    val profileResponse = profile as Response<GetProfileQuery.Data>

                    FilmsPromotionResponse().apply {
                        this.promotions = promotionsResponse.data?.promotions ?: emptyList()
                        // ProfileModel is built even when the profile is null. The signed-out
                        // branch passes null directly.
                        this.profile = ProfileModel(profileResponse.data?.profile)
                    }
                } else {
                    // Without a valid session only the promotions are queried, with the same
                    // "/films" input as the signed-in branch.
                    val promotions = filmsManager.query(GetPromotionsQuery(Input.optional("/films")))

                    FilmsPromotionResponse().apply {
                        this.promotions = promotions.data?.promotions ?: emptyList()
                        this.profile = ProfileModel(null)
                    }
                }

                // sortedBy puts null keys first, so a null entry or null order comes before
                // numbered ones: orders 3, null, 1 become null, 1, 3.
                result.promotions = result.promotions.sortedBy { it?.order }
                promotionState.value = FilmsPromotionState.Success(result)
            } catch (e: ApolloException) {
                promotionState.value = FilmsPromotionState.Error(resources.getString(R.string.error_films_promotions))
            } catch (e: ConnectionError) {
                Timber.tag(tag).e(e)
                promotionState.value = FilmsPromotionState.Error(resources.getString(R.string.error_films_promotions))
            }
        }
    }

}
