/*
 * Loads one film's details, a sorted film list, and watchlist additions or removals, each in its
 * own coroutine on viewModelScope, and publishes the progress of each to one of three LiveData
 * fields that the UI observes. Every operation first sets an InProgress or LoginRequired state,
 * then ends in Success or Error. RequestException and ConnectionError become an Error carrying a
 * localized message. A valid session decides whether the profile is fetched alongside the details,
 * and whether the watchlist calls run at all. The injected fields must be set before any fetch
 * method is called.
 */
package nl.raltalin.kijk.ui.films.filmdetails

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.toInput
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import logging.LoggerHolder
import network.RequestException
import nl.raltalin.kijk.R
import nl.raltalin.kijk.api.model.ConnectionError
import nl.raltalin.kijk.common.sortFilms
import nl.raltalin.kijk.graphql.GetFilmDetailsQuery
import nl.raltalin.kijk.graphql.GetFilmsQuery
import nl.raltalin.kijk.graphql.GetProfileQuery
import nl.raltalin.kijk.manager.FilmsManager
import nl.raltalin.kijk.manager.ProfileManager
import nl.raltalin.kijk.manager.SessionManager
import nl.raltalin.kijk.model.ProfileModel
import nl.raltalin.kijk.ui.films.FilmsState
import nl.raltalin.kijk.ui.viewmodel.DisposableViewModel
import nl.raltalin.kijk.ui.viewmodel.state.FormatOnWatchlist
import nl.raltalin.kijk.ui.viewmodel.state.FormatOnWatchlistState
import reporting.ErrorLogger
import tracking.ErrorTracker

class FilmDetailsViewModel : DisposableViewModel() {

    /**
     * These are lateinit, so reading any of them before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var filmsManager: FilmsManager
    @Inject
    lateinit var profileManager: ProfileManager
    @Inject
    lateinit var sessionManager: SessionManager
    @Inject
    lateinit var resources: Resources

    private val tag = "FilmDetailsViewModel"

    /**
     * Each LiveData is created on first access and then kept, so observers and the coroutines
     * below share the same instance.
     */
    val filmsState: MutableLiveData<FilmsState> by lazy { MutableLiveData<FilmsState>() }
    val filmDetailsState: MutableLiveData<FilmDetailsState> by lazy { MutableLiveData<FilmDetailsState>() }
    val watchlistState: MutableLiveData<FormatOnWatchlistState> by lazy { MutableLiveData<FormatOnWatchlistState>() }

    // Logs and reports failures that escape the film details coroutine
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        LoggerHolder.instance.tag(tag)
        // Runs only for throwables not caught inside the launch block, and it sets no state on
        // filmDetailsState.
        ErrorLogger.report(throwable)
        ErrorTracker.onErrorLogged()
    }

    fun fetchFilmDetails(filmId: String) {
        // Throwables other than the two caught types go to exceptionHandler, so filmDetailsState
        // keeps its last value, InProgress.
        viewModelScope.launch(context = exceptionHandler) {
            try {
                // viewModelScope runs on the main dispatcher, which is why setting value directly
                // is allowed here.
                filmDetailsState.value = FilmDetailsState.InProgress()

                val filmDetailsResponse: FilmDetailsResponse = when (sessionManager.isSessionValid()) {
                    true -> {
                        // The two queries run concurrently. awaitAll returns a list typed to their
                        // common supertype, so the destructured values need the casts that follow.
                        val (detailsRequest, profileRequest) = listOf(
                            async { filmsManager.query(GetFilmDetailsQuery(filmId.toInput())) },
                            async { profileManager.queryPost(GetProfileQuery()) },
                        ).awaitAll()
                        val details = detailsRequest as Response<GetFilmDetailsQuery.Data>
                        val profile = profileRequest as Response<GetProfileQuery.Data>
                        buildFilmDetailsResponse(details.data, profile.data)
                    }
                    else -> {
                        val filmDetailsRequest = filmsManager.query(GetFilmDetailsQuery(filmId.toInput()))
                        val details = filmDetailsRequest as Response<GetFilmDetailsQuery.Data>
                        // A guest response always has a null profile and takes the first program
                        // item, or null when the list is empty or missing.
                        FilmDetailsResponse(details.data?.programs?.items?.getOrNull(0), null)
                    }
                }

                // Error is set only when both parts are null. For example, a logged-in user whose
                // details come back empty but whose profile loads still gets Success with a null
                // item.
                if (filmDetailsResponse.item == null && filmDetailsResponse.profile == null) {
                    filmDetailsState.value = FilmDetailsState.Error(resources.getString(R.string.message_error_generic))
                } else {
                    filmDetailsState.value = FilmDetailsState.Success(filmDetailsResponse)
                }
            } catch (re: RequestException) {
                // Unlike ConnectionError, this path does not tag the logger or notify
                // ErrorTracker.
                filmDetailsState.value = FilmDetailsState.Error(resources.getString(R.string.message_error_generic))
            } catch (e: ConnectionError) {
                LoggerHolder.instance.tag(tag)
                ErrorTracker.onErrorLogged()
                filmDetailsState.value = FilmDetailsState.Error(resources.getString(R.string.message_error_generic))
            }
        }
    }

    /**
     * A null at any level of the details data gives a null item, and a null profile gives a null
     * ProfileModel. Neither case throws.
     */
    private fun buildFilmDetailsResponse(
        filmDetailsUgcData: GetFilmDetailsQuery.Data?,
        profileUgcPostData: GetProfileQuery.Data?
    ): FilmDetailsResponse {
        val mediaItemHit = filmDetailsUgcData?.programs?.items?.getOrNull(0)
        val mediaItemProfile = profileUgcPostData?.profile?.let { profile -> ProfileModel(profile) }
        return FilmDetailsResponse(mediaItemHit, mediaItemProfile)
    }

    fun fetchFilms() {
        viewModelScope.launch {
            try {
                filmsState.value = FilmsState.InProgress()

                // The result is read from data?.programs?.items and ordered by sortFilms.
                val response = filmsManager.query(GetFilmsQuery())
                val items = response.data?.programs?.items
                    ?.let { it.sortFilms() }

                // Only a missing list counts as a failure. An empty list is published as Success
                // with no items.
                if (items == null) {
                    filmsState.value = FilmsState.Error(resources.getString(R.string.message_error_load_genres))
                } else {
                    filmsState.value = FilmsState.Success(items)
                }
            } catch (re: RequestException) {
                filmsState.value = FilmsState.Error(resources.getString(R.string.message_error_load_genres))
            } catch (e: ConnectionError) {
                LoggerHolder.instance.tag(tag)
                ErrorTracker.onErrorLogged()
                filmsState.value = FilmsState.Error(resources.getString(R.string.message_error_load_genres))
            }
        }
    }

    fun addToWatchlist(mediaId: String) {
        viewModelScope.launch {
            try {
                // The session is checked before InProgress is set, so a logged-out user sees
                // LoginRequired without a loading state.
                val isSessionValid = sessionManager.isSessionValid()
                if (!isSessionValid) {
                    watchlistState.value = FormatOnWatchlistState.LoginRequired()
                    return@launch
                } else {
                    watchlistState.value = FormatOnWatchlistState.InProgress()
                }

                val response = profileManager.addToWatchlist(mediaId)
                val statusCode = response.data?.profile?.statusCode

                // The status is compared as the string "200". Any other value, including a null
                // status or null data, becomes Error.
                if (statusCode == "200") {
                    watchlistState.value = FormatOnWatchlistState.Success(FormatOnWatchlist.STATUS_ADDED)
                    return@launch
                } else {
                    watchlistState.value = FormatOnWatchlistState.Error(resources.getString(R.string.message_error_add_to_watchlist))
                }
            } catch (re: RequestException) {
                watchlistState.value = FormatOnWatchlistState.Error(resources.getString(R.string.message_error_add_to_watchlist))
            } catch (e: ConnectionError) {
                LoggerHolder.instance.tag(tag)
                ErrorTracker.onErrorLogged()
                watchlistState.value = FormatOnWatchlistState.Error(resources.getString(R.string.message_error_add_to_watchlist))
            }
        }
    }

    /**
     * Mirrors addToWatchlist, but reports STATUS_REMOVED on success and uses the remove-specific
     * error message.
     */
    fun removeFromWatchlist(mediaId: String) {
        viewModelScope.launch {
            try {
                val isSessionValid = sessionManager.isSessionValid()
                if (!isSessionValid) {
                    watchlistState.value = FormatOnWatchlistState.LoginRequired()
                    return@launch
                } else {
                    watchlistState.value = FormatOnWatchlistState.InProgress()
                }

                val response = profileManager.removeFromWatchlist(mediaId)
                val statusCode = response.data?.profile?.statusCode

                // As in addToWatchlist, only the exact string "200" counts as success.
                if (statusCode == "200") {
                    watchlistState.value = FormatOnWatchlistState.Success(FormatOnWatchlist.STATUS_REMOVED)
                    return@launch
                } else {
                    watchlistState.value = FormatOnWatchlistState.Error(resources.getString(R.string.message_error_remove_from_watchlist))
                }
            } catch (re: RequestException) {
                watchlistState.value = FormatOnWatchlistState.Error(resources.getString(R.string.message_error_remove_from_watchlist))
            } catch (e: ConnectionError) {
                LoggerHolder.instance.tag(tag)
                ErrorTracker.onErrorLogged()
                watchlistState.value = FormatOnWatchlistState.Error(resources.getString(R.string.message_error_remove_from_watchlist))
            }
        }
    }

    /**
     * Carries the details item and profile as fetchFilmDetails builds them. Either part may be
     * null, and profile is always null for a request made without a valid session.
     */
    class FilmDetailsResponse(
        val item: GetFilmDetailsQuery.Item?,
        val profile: ProfileModel?
    )
}
