/*
 * Loads the home screen's editorial sections and its header promotion through GraphQL queries, and
 * adds or removes watchlist entries, publishing each outcome to its own LiveData as in-progress,
 * success, error or similar states. Both fetches read the remote config value
 * "KIJK_NEW_HOME_TOGGLE" for a slug, falling back to "home", and do the network work on
 * Dispatchers.IO while state updates run in viewModelScope. fetchHomeContent filters items with
 * isItemShown, collects the items that need extra data, asks PlaceholderManager for their
 * responses and hands those out in order to placeholders without a source. The injected lateinit
 * fields must be set before any fetch runs, and a fetch that is still running turns a repeated
 * call into a no-op.
 */
package nl.raltalin.kijk.ui.home

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.raltalin.kijk.R
import nl.raltalin.kijk.api.model.ConnectionError
import nl.raltalin.kijk.graphql.UpdateProfileMutation
import nl.raltalin.kijk.manager.EditorialManager
import nl.raltalin.kijk.manager.KijkRemoteConfigManager
import nl.raltalin.kijk.manager.PlaceholderManager
import nl.raltalin.kijk.manager.ProfileManager
import nl.raltalin.kijk.manager.SessionManager
import nl.raltalin.kijk.ui.viewmodel.DisposableViewModel
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.ui.viewmodel.state.FormatOnWatchlist
import nl.raltalin.kijk.ui.viewmodel.state.FormatOnWatchlistState
import app.media.GetHomeHeaderPromotionQuery
import app.media.Item
import app.media.OverviewData
import app.media.Promotion
import nl.raltalin.kijk.manager.fetchEditorial
import schema.DeviceType
import timber.log.Timber

class HomeViewModel(): DisposableViewModel() {

    /**
     * Created on first access; each fetchHomeContent run posts InProgress, then Success or Error.
     */
    val editorialState: MutableLiveData<EditorialStateApi> by lazy {
        MutableLiveData<EditorialStateApi>()
    }

    /**
     * Each fetchHeaderPromotion run posts InProgress, then Success, None or Error.
     */
    val headerPromotionState: MutableLiveData<HeaderPromotionStateApi> by lazy {
        MutableLiveData<HeaderPromotionStateApi>()
    }

    /**
     * Set by updateWatchListState to LoginRequired, InProgress, Success or Error.
     */
    val watchlistState: MutableLiveData<FormatOnWatchlistState> by lazy {
        MutableLiveData<FormatOnWatchlistState>()
    }

    /**
     * These lateinit fields throw UninitializedPropertyAccessException if read before injection
     * fills them.
     */
    @Inject
    lateinit var placeholderManager: PlaceholderManager

    @Inject
    lateinit var editorialManager: EditorialManager

    @Inject
    lateinit var profileManager: ProfileManager

    @Inject
    lateinit var sessionManager: SessionManager

    @Inject
    lateinit var remoteConfigManager: KijkRemoteConfigHandler

    @Inject
    lateinit var taqManager: TAQManagerHome

    @Inject
    lateinit var resources: Resources
    /**
     * Replaced by a fresh map on each content fetch, filled by
     * profileManager.fillProgressAndGuids, then attached as extras to the CONTINUE_WATCHING
     * placeholder; LinkedHashMap keeps insertion order.
     */
    private var continueWatchingMap = linkedMapOf<String, Any>()
    /**
     * Kept so that an overlapping call can see a running job and return early.
     */
    private var contentJob: Job? = null
    private var headerPromotionJob: Job? = null
    private val TAG = "HomeViewModel"
    /**
     * Holds the strings returned by fillProgressAndGuids; passed to getPlaceholders next to the
     * local list of items needing data.
     */
    private var placeholderItems: List<String> = ArrayList()

    fun fetchHeaderPromotion() {
        // A null, finished or cancelled job lets a new launch start; only an active one blocks it.
        if (headerPromotionJob?.isActive == true) {
            return
        } else headerPromotionJob = viewModelScope.launch {
            headerPromotionState.value = HeaderPromotionStateApi.InProgress

            try {
                val response = withContext(Dispatchers.IO) {
                    val newHome = remoteConfigManager.remoteConfigManager.getValue("KIJK_NEW_HOME_TOGGLE")
                    // An empty slug from remote config falls back to HOME_API_NAME, so the query
                    // never goes out with an empty slug.
                    val newHomeSlug = KijkRemoteConfigManager.getStringValue(newHome, "slug").ifEmpty { HOME_API_NAME }
                    val request = GetHomeHeaderPromotionQuery(Input.optional(newHomeSlug))
                    editorialManager.queryPlayer(request)
                }
                // Items are scanned in order, with spaces stripped from the type before lookup.
                // The first HEADER_PROMOTION item decides the result, and return@launch ignores
                // later items. If data, overview or items is null, or no item matches, the loop
                // ends and the Error below is posted.
                response.data?.overview?.items?.map { it as Item? }?.forEach { item ->
                    when (EditorialType.fromRawValue(item?.type?.replace(" ", ""))) {
                        EditorialType.HEADER_PROMOTION -> {
                            val program = (item?.asPromotionCollection?.promotions?.firstOrNull() as Promotion?)?.program
                            if (program != null) {
                                val placeholder = Placeholder(item).apply {
                                    // loaded records whether the session was valid when this
                                    // placeholder was built.
                                    loaded = sessionManager.isSessionValid()
                                }
                                headerPromotionState.value = HeaderPromotionStateApi.Success(placeholder)
                                return@launch
                            } else {
                                headerPromotionState.value = HeaderPromotionStateApi.None
                                return@launch
                            }
                        }
                        else -> null
                    }
                }
                // No header promotion found in the response
                headerPromotionState.value = HeaderPromotionStateApi.Error(resources.getString(R.string.error_home_editorial_content))
            } catch (e: ApolloException) {
                // Apollo failures and connection errors both end in the same error message as a
                // missing promotion.
                headerPromotionState.value = HeaderPromotionStateApi.Error(resources.getString(R.string.error_home_editorial_content))
            } catch (e: ConnectionError) {
                // A ConnectionError is logged and reported as an error state.
                Timber.tag(TAG).e(e)
                headerPromotionState.value = HeaderPromotionStateApi.Error(resources.getString(R.string.error_home_editorial_content))
            }
        }
    }

    fun fetchHomeContent() {
        if (contentJob?.isActive == true) {
            return
        } else contentJob = viewModelScope.launch(coroutineExceptionHandler) {
            editorialState.value = EditorialStateApi.InProgress
            try {
                // The is_tablet boolean resource selects the device type sent with the editorial
                // query.
                val deviceType = if (resources.getBoolean(R.bool.is_tablet)) DeviceType.TABLET
                else DeviceType.PHONE
                val response = withContext(Dispatchers.IO) {
                    val newHome = remoteConfigManager.remoteConfigManager.getValue("KIJK_NEW_HOME_TOGGLE")
                    val newHomeSlug = KijkRemoteConfigManager.getStringValue(newHome, "slug").ifEmpty { HOME_API_NAME }
                    editorialManager.fetchEditorial(newHomeSlug, deviceType)
                }

                val data: OverviewData? = response.data
                val overview = data?.overview
                // A null data or null overview both produce the error state without building any
                // placeholders.
                if (overview == null) {
                    editorialState.value = EditorialStateApi.Error(resources.getString(R.string.error_home_editorial))
                } else {
                    // mutableItems gets every shown item as a Placeholder, while this local
                    // placeholderItems, which shadows the field, gets only the raw items that
                    // still need data loaded.
                    val mutableItems: MutableList<Placeholder> = emptyList<Placeholder>().toMutableList()
                    val placeholderItems: MutableList<Item?> = emptyList<Item?>().toMutableList()
                    // Both per-fetch collections are reset so entries from an earlier fetch are
                    // not reused.
                    continueWatchingMap = linkedMapOf<String, Any>()
                    this@HomeViewModel.placeholderItems = ArrayList()

                    val isLoggedIn = isLoggedIn()
                    // The map is filled in place by fillProgressAndGuids, and its return value
                    // replaces the field.
                    this@HomeViewModel.placeholderItems = profileManager.fillProgressAndGuids(isLoggedIn, continueWatchingMap)

                    overview.items?.let { editorialItemList ->
                        for (w in editorialItemList) {
                            var m = EditorialType.fromRawValue(w?.type?.replace(" ", ""))
                            // An item is queued for loading only if it is a placeholder and is
                            // shown. WATCHLIST is left out here, and the assignment loop below
                            // also skips it, which keeps response positions aligned with queued
                            // items.
                            if (PlaceholderManager.isPlaceholder(w)) if (isItemShown(m, w)) {
                                if (m != EditorialType.WATCHLIST) placeholderItems.add(w)
                            }
                            // Every shown item becomes a Placeholder, whether or not it was queued
                            // for loading.
                            if (isItemShown(m, w)) {
                                val placeholderItem = Placeholder(w).apply {
                                    loaded = sessionManager.isSessionValid()
                                    // Whether the missed section is shown depends on one toggle.
                                    // Whether it starts opened depends on a separate app-open
                                    // toggle.
                                    if (m == EditorialType.MISSED_SECTION) opened = KijkRemoteConfigManager.getBooleanValue(remoteConfigManager.remoteConfigManager.getValue("KIJK_APP_OPEN_MISSED_OUT_SECTION_TOGGLE"))
                                    // The continue-watching placeholder shares the same map
                                    // instance that fillProgressAndGuids filled.
                                    if (m == EditorialType.CONTINUE_WATCHING) {
                                        extras = continueWatchingMap
                                    }
                                }
                                mutableItems.add(placeholderItem)
                            }
                        }
                    }

                    // Receives the launch's CoroutineScope, and returns responses that are matched
                    // to placeholders purely by position.
                    val placeHolderResponses = placeholderManager.getPlaceholders(this, placeholderItems, this@HomeViewModel.placeholderItems)
                    Timber.tag(TAG).d("$placeHolderResponses")

                    // Responses are handed out in order to the placeholders that have no source yet
                    var indexPlaceHolder = 0
                    // Placeholders that already have a source are skipped without using up a
                    // response. For example, with 2 responses and three non-watchlist placeholders
                    // lacking a source, the first two get responses 0 and 1 and the third keeps a
                    // null source.
                    mutableItems.forEach { placeholder ->
                        if (placeholder.type != EditorialType.WATCHLIST) {
                            if(placeholder.source == null) {
                                // This check is the same as index < size. With an empty response
                                // list, size - 1 is -1, so nothing is assigned.
                                if(indexPlaceHolder <= (placeHolderResponses.size - 1)) {
                                    var changePlaceholderResponse: Any? = placeHolderResponses[indexPlaceHolder]
                                    // Responses from an operation whose name starts with
                                    // "GetGratisFilms" go through getGratisFilms, and its result
                                    // becomes the source in place of the raw response.
                                    if ((changePlaceholderResponse as Response<*>).operation.name().name().startsWith("GetGratisFilms")) {
                                        changePlaceholderResponse = placeholderManager.getGratisFilms(changePlaceholderResponse)
                                    }
                                    placeholder.source = changePlaceholderResponse
                                    indexPlaceHolder++
                                }
                            }
                        }
                    }
                    // The config, slug and tabs come straight from the overview, and items is the
                    // filtered, source-filled placeholder list.
                    editorialState.value = EditorialStateApi.Success(
                        EditorialResponse(
                            config = overview.config,
                            slug = overview.slug,
                            items = mutableItems,
                            tab = overview.editorialTabs,
                        )
                    )
                }
            } catch (e: ApolloException) {
                editorialState.value = EditorialStateApi.Error(resources.getString(R.string.error_home_editorial))
            } catch (e: ConnectionError) {
                Timber.tag(TAG).e(e)
                editorialState.value = EditorialStateApi.Error(resources.getString(R.string.error_home_editorial))
            }
        }
    }

    /**
     * Logged in means only that the session manager reports a valid session.
     */
    fun isLoggedIn(): Boolean = sessionManager.isSessionValid()

    /**
     * Decides per editorial type whether a section appears. Promotion types need a first promotion
     * with a program, and most sections follow a remote config boolean. UNKNOWN is always hidden,
     * and the editorial and highlighted types are always shown. As a when expression over the enum
     * with no else, it fails to compile if a new EditorialType value is not listed.
     */
    private fun isItemShown(type: EditorialType, w: Item?): Boolean {
        return when (type) {
            EditorialType.HEADER_PROMOTION -> {
                val program = (w?.asPromotionCollection?.promotions?.firstOrNull() as Promotion?)?.program
                if (program != null) {
                    true
                } else {
                    false
                }
            }
            EditorialType.SINGLE_PROMOTION -> {
                val promotion = (w?.asPromotionCollection?.promotions?.firstOrNull() as Promotion?)?.program
                promotion != null
            }
            EditorialType.BRANDS -> KijkRemoteConfigManager.getBooleanValue(remoteConfigManager.remoteConfigManager.getValue("KIJK_APP_BRANDS_SECTION_TOGGLE"))
            // When the toggle is on and the user is logged out, the SHOW_WHEN_LOGGED_OUT property
            // of the same config value decides. When the toggle is off, the section is hidden
            // regardless of the session.
            EditorialType.CONTINUE_WATCHING -> {
                if (KijkRemoteConfigManager.getBooleanValue(remoteConfigManager.remoteConfigManager.getValue("KIJK_HOME_CONTINUE_WATCHING"))) {
                    if (sessionManager.isSessionValid()) {
                        true
                    } else KijkRemoteConfigManager.getBooleanProperty(remoteConfigManager.remoteConfigManager.getValue("KIJK_HOME_CONTINUE_WATCHING"), "SHOW_WHEN_LOGGED_OUT")
                } else false
            }
            EditorialType.MISSED_SECTION -> KijkRemoteConfigManager.getBooleanValue(remoteConfigManager.remoteConfigManager.getValue("KIJK_APP_MISSED_OUT_SECTION_TOGGLE"))
            EditorialType.TRENDING -> KijkRemoteConfigManager.getBooleanValue(remoteConfigManager.remoteConfigManager.getValue("KIJK_APP_TRENDING_PROGRAMS_SECTION_TOGGLE"))
            EditorialType.MOVIES -> KijkRemoteConfigManager.getBooleanValue(remoteConfigManager.remoteConfigManager.getValue("KIJK_GRATIS_FILMS_TOGGLE"))
            EditorialType.WATCHLIST -> {
                if (KijkRemoteConfigManager.getBooleanValue(remoteConfigManager.remoteConfigManager.getValue("KIJK_HOME_KIJKLIJST"))) {
                    if (sessionManager.isSessionValid()) {
                        true
                    } else KijkRemoteConfigManager.getBooleanProperty(remoteConfigManager.remoteConfigManager.getValue("KIJK_HOME_KIJKLIJST"), "SHOW_WHEN_LOGGED_OUT")
                } else false
            }
            EditorialType.UNKNOWN -> false
            EditorialType.EDITORIAL_CLIP, EditorialType.EDITORIAL_EPISODE, EditorialType.EDITORIAL_MOVIE,EditorialType.EDITORIAL_SERIES,
            EditorialType.HIGHLIGHTED_SECTION_LEFT, EditorialType.HIGHLIGHTED_SECTION_RIGHT -> true
        }
    }

    /**
     * insert true adds the profile id to the watchlist and false removes it; the raw mutation
     * response is returned on IO for the caller to inspect.
     */
    suspend fun updateProfilePromotion(profileId: String, insert: Boolean): Response<UpdateProfileMutation.Data> {
        return withContext(Dispatchers.IO) {
            if (insert) {
                profileManager.addToWatchlist(profileId)
            } else {
                profileManager.removeFromWatchlist(profileId)
            }
        }
    }

    /**
     * An invalid session posts LoginRequired with no network call. Otherwise the mutation runs,
     * and a status code of "200" posts Success, ADDED when showWatchListaArt is true and REMOVED
     * otherwise. Any other or null code posts Error.
     */
    fun updateWatchListState(contentId: Int, showMessage: Boolean, showWatchListaArt: Boolean, profileIdWatchList: String) {
        viewModelScope.launch {
            // Picks the added or removed message resource based on the same flag that chooses
            // insert or remove.
            val messageString = if (showWatchListaArt) R.string.kijklijst_added_message_home else R.string.kijklijst_removed_message_home

            try {
                if (!sessionManager.isSessionValid()) {
                    watchlistState.value = FormatOnWatchlistState.LoginRequired(contentId, showMessage)
                    return@launch
                } else {
                    watchlistState.value = FormatOnWatchlistState.InProgress()

                    // updateProfilePromotion also switches to IO itself, so this outer switch adds
                    // no change of thread.
                    val response = withContext(Dispatchers.IO) {
                        updateProfilePromotion(profileIdWatchList, showWatchListaArt)
                    }

                    // The status code is compared as the string "200", not as a number.
                    when (response.data?.profile?.statusCode) {
                        "200" -> {
                            val state = if (showWatchListaArt) {
                                FormatOnWatchlistState.Success(FormatOnWatchlist.STATUS_ADDED, contentId, showMessage)
                            } else {
                                FormatOnWatchlistState.Success(FormatOnWatchlist.STATUS_REMOVED, contentId, showMessage)
                            }
                            watchlistState.value = state
                            return@launch
                        }
                        else -> {
                            resources.getString(messageString)
                            watchlistState.value = FormatOnWatchlistState.Error()
                            return@launch
                        }
                    }
                }
            } catch (e: ApolloException) {
                resources.getString(messageString)
                watchlistState.value = FormatOnWatchlistState.Error()
            } catch (e: ConnectionError) {
                Timber.tag(TAG).e(e)
                watchlistState.value = FormatOnWatchlistState.Error()
            }
        }
    }

    /**
     * Logs the full stack trace as text; only fetchHomeContent's launch installs it.
     */
    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
        Timber.tag(TAG).e(exception.stackTraceToString())
    }

    companion object {
        /**
         * Default slug used whenever the remote config slug is empty.
         */
        const val HOME_API_NAME = "home"
    }
}
