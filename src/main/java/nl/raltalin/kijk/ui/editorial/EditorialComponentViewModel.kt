/*
 * Loads an editorial overview for one screen, turns its items into Placeholder rows and publishes
 * the outcome through uiState. fetchEditorialContent sets InProgress, fetches on the IO
 * dispatcher, then passes each item through isVisibleInScreen and needsPlaceholder, which both
 * defer to isSectionEnabled and its remote-config toggles on HOME. Placeholders still lacking a
 * source are then given responses from placeholderManager, in order. contentMap and placeholders
 * are rebuilt on each fetch that returns an overview and are shared with profileManager and the
 * continue-watching placeholder. The run ends in Success with an EditorialResponse, or in Error
 * when the overview is null or one of the two caught request errors is thrown.
 */
package nl.raltalin.kijk.ui.editorial

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.apollographql.apollo.api.Response
import javax.inject.Inject
import app.media.Item
import app.media.Promotion
import nl.raltalin.kijk.manager.fetchEditorial
import nl.raltalin.kijk.R
import nl.raltalin.kijk.api.model.ConnectionError
import nl.raltalin.kijk.manager.EditorialManager
import nl.raltalin.kijk.manager.KijkRemoteConfigManager
import nl.raltalin.kijk.manager.PlaceholderManager
import nl.raltalin.kijk.manager.ProfileManager
import nl.raltalin.kijk.manager.SessionManager
import nl.raltalin.kijk.ui.home.EditorialResponse
import nl.raltalin.kijk.ui.home.EditorialStateApi
import nl.raltalin.kijk.ui.home.EditorialType
import nl.raltalin.kijk.ui.home.Placeholder
import nl.raltalin.kijk.ui.view.editorial.component.EditorialScreenType
import nl.raltalin.kijk.ui.viewmodel.DisposableViewModel
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import platform.EventSource

class EditorialComponentViewModel : DisposableViewModel() {
    @Inject lateinit var editorialManager: EditorialManager
    @Inject lateinit var placeholderManager: PlaceholderManager
    @Inject lateinit var profileManager: ProfileManager
    @Inject lateinit var sessionManager: SessionManager
    @Inject lateinit var remoteConfigManager: KijkRemoteConfigHandler
    @Inject lateinit var resources: Resources

    private val TAG = EditorialComponentViewModel::class.java.simpleName

    /**
     * Insertion-ordered map filled by profileManager.fillProgressAndGuids and handed by reference
     * as extras to the CONTINUE_WATCHING placeholder; each fetch that returns an overview assigns
     * a new map, so placeholders from an earlier fetch keep the old one.
     */
    var contentMap: LinkedHashMap<String, Any> = linkedMapOf()
    /**
     * Holds the list returned by fillProgressAndGuids, which is passed on to
     * placeholderManager.getPlaceholders.
     */
    private var placeholders: List<String> = mutableListOf()

    /**
     * Written with value, which must happen on the main thread; viewModelScope coroutines start on
     * the main dispatcher, which keeps those writes legal.
     */
    val uiState: MutableLiveData<EditorialStateApi> by lazy {
        MutableLiveData<EditorialStateApi>()
    }

    /**
     * Receives only throwables that escape both catch blocks, such as a failed cast further down;
     * it never touches uiState, so the screen stays InProgress in that case.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _: CoroutineContext, t: Throwable ->
        // Log the uncaught throwable under TAG
        i6.a_2.a.t(TAG)
        e1.b_2.N(t)
        w0.k_2.m()
    }

    /**
     * SEARCH asks for the "search" editorial and every other screen type for "clips-app"; each
     * call launches a fresh coroutine.
     */
    fun fetchEditorialContent(screenType: EditorialScreenType) { viewModelScope.launch(exceptionHandler) {
        try {
            uiState.value = EditorialStateApi.InProgress
            val editorialType = when (screenType) {
                EditorialScreenType.SEARCH -> "search"
                else -> "clips-app"
            }

            val eventSource = when {
                resources.getBoolean(R.bool.isTablet) -> EventSource.TABLET
                else -> EventSource.PHONE
            }

            // The fetch runs on the IO dispatcher, and the coroutine resumes on the main thread
            // afterwards, so the uiState writes below stay on the main thread.
            val result = withContext(Dispatchers.IO) {
                editorialManager.fetchEditorial(editorialType, eventSource)
            }

            // Null when the response has no data or no overview, which leads to the Error branch.
            val editorial = result.data?.overview

            if (editorial != null) {
                // Both collections are replaced, not cleared, before being refilled for this
                // fetch.
                contentMap = linkedMapOf()
                placeholders = mutableListOf()
                val placeholderList = mutableListOf<Placeholder>()

                // getOffset returns the current index and then advances it: the first call returns
                // 0 and leaves offset at 1. The fill loop below reads offset directly as its
                // bounds check.
                var offset = 0
                fun getOffset(): Int {
                    offset += 1
                    return offset - 1
                }

                val filteredItems = mutableListOf<Item?>()

                val isLoggedIn = sessionManager.isSessionValid()
                placeholders = profileManager.fillProgressAndGuids(isLoggedIn, contentMap)

                // A null items list counts as empty and still yields Success with no placeholders.
                val items = editorial.items.orEmpty()
                // Spaces are stripped from the raw type before lookup, so "continue watching" is
                // looked up as "continuewatching".
                items.forEach { item ->
                    val type = EditorialType.fromRawValue(item?.type?.replace(" ", ""))

                    // Visibility and placeholder creation are decided independently. On SEARCH
                    // only visibility also requires isPlaceholder, so an item can get a
                    // placeholder without appearing in filteredItems.
                    if (isVisibleInScreen(type, item, screenType)) {
                        filteredItems.add(item)
                    }

                    if (needsPlaceholder(type, item, screenType)) {
                        val placeholder = Placeholder(item).apply {
                            // loaded reflects the session state at the moment this placeholder is
                            // built.
                            this.loaded = sessionManager.isSessionValid()

                            // opened follows KIJK_APP_OPEN_MISSED_OUT_SECTION_TOGGLE, a different
                            // key from the one isSectionEnabled checks to include this section on
                            // HOME.
                            if (type == EditorialType.MISSED_SECTION) {
                                opened = KijkRemoteConfigManager.isModelEnabled(
                                    remoteConfigManager.remoteConfigHandler
                                        .parseRemoteConfig("KIJK_APP_OPEN_MISSED_OUT_SECTION_TOGGLE")
                                )
                            }

                            if (type == EditorialType.CONTINUE_WATCHING) {
                                // Shares the same map that fillProgressAndGuids filled above.
                                this.extras = contentMap
                            }
                        }
                        placeholderList.add(placeholder)
                    }
                }

                // Only filteredItems are passed here, so on SEARCH the result can be shorter than
                // placeholderList.
                val placeHolders = placeholderManager.getPlaceholders(this, filteredItems, placeholders)
                // Placeholders take responses in order, skipping WATCHLIST ones and any that
                // already have a source. Example: four placeholders where the second is WATCHLIST,
                // with two responses: the first takes index 0, the second is skipped, the third
                // takes index 1, and the fourth finds offset 2 > 1 and keeps a null source.
                placeholderList.forEach { placeholder ->
                    if (placeholder.type != EditorialType.WATCHLIST &&
                        placeholder.source == null &&
                        offset <= placeHolders.size - 1
                    ) {
                        // An element that is not a Response throws here; that is caught by neither
                        // catch block and ends up in exceptionHandler.
                        val ph = placeHolders[getOffset()] as Response<*>
                        // Responses from the GetGratisFilms operation are converted by
                        // getGratisFilms; any other response is stored as is.
                        if (ph.operation.name().name().contains("GetGratisFilms")) {
                            placeholder.source = placeholderManager.getGratisFilms(ph)
                        } else {
                            placeholder.source = ph
                        }
                    }
                }

                // config, editorialTabs and slug are copied straight from the overview.
                val data = EditorialResponse(
                    data = placeholderList,
                    config = editorial.config,
                    editorialTabs = editorial.editorialTabs,
                    slug = editorial.slug
                )

                uiState.value = EditorialStateApi.Success(data)
            } else {
                // The error message is resolved but not passed on
                resources.getString(2132082928)
                uiState.value = EditorialStateApi.Error()
            }
        } catch (e: H.RequestException) {
            resources.getString(2132082928)
            uiState.value = EditorialStateApi.Error()
        } catch (e: ConnectionError) {
            // A connection failure is reported through the same calls the exception handler uses,
            // except the one that receives the throwable, and then ends in Error.
            i6.a_2.a.t(TAG)
            w0.k_2.m()
            uiState.value = EditorialStateApi.Error()
        }
    } }

    /**
     * FORMAT_DETAILS and NONE show nothing. HOME defers to isSectionEnabled. SEARCH also requires
     * PlaceholderManager.isPlaceholder, and CLIP allows three types. The when has no else, so a
     * new screen type needs a branch here.
     */
    private fun isVisibleInScreen(type: EditorialType, item: Item?, screenType: EditorialScreenType): Boolean {
        return when (screenType) {
            EditorialScreenType.FORMAT_DETAILS,
            EditorialScreenType.NONE -> false
            EditorialScreenType.HOME -> isSectionEnabled(type, item)
            EditorialScreenType.SEARCH -> {
                PlaceholderManager.isPlaceholder(item) && listOf(
                    EditorialType.SINGLE_PROMOTION,
                    EditorialType.CONTINUE_WATCHING,
                    EditorialType.TRENDING,
                    EditorialType.UNKNOWN,
                    EditorialType.EDITORIAL_MOVIE,
                    EditorialType.EDITORIAL_EPISODE,
                    EditorialType.EDITORIAL_CLIP,
                    EditorialType.EDITORIAL_SERIES,
                    EditorialType.HIGHLIGHTED_SECTION_LEFT
                ).contains(type)
            }
            EditorialScreenType.CLIP -> {
                listOf(
                    EditorialType.EDITORIAL_CLIP,
                    EditorialType.HIGHLIGHTED_SECTION_LEFT,
                    EditorialType.HIGHLIGHTED_SECTION_RIGHT
                ).contains(type)
            }
        }
    }

    /**
     * Mirrors isVisibleInScreen, but without the isPlaceholder check on SEARCH.
     */
    private fun needsPlaceholder(type: EditorialType, item: Item?, screenType: EditorialScreenType): Boolean {
        // The SEARCH and CLIP type lists must match those in isVisibleInScreen. Example: on
        // SEARCH, a TRENDING item that fails isPlaceholder still gets a placeholder but is missing
        // from filteredItems.
        return when (screenType) {
            EditorialScreenType.FORMAT_DETAILS,
            EditorialScreenType.NONE -> false
            EditorialScreenType.HOME -> isSectionEnabled(type, item)
            EditorialScreenType.SEARCH -> listOf(
                EditorialType.SINGLE_PROMOTION,
                EditorialType.CONTINUE_WATCHING,
                EditorialType.TRENDING,
                EditorialType.UNKNOWN,
                EditorialType.EDITORIAL_MOVIE,
                EditorialType.EDITORIAL_EPISODE,
                EditorialType.EDITORIAL_CLIP,
                EditorialType.EDITORIAL_SERIES,
                EditorialType.HIGHLIGHTED_SECTION_LEFT
            ).contains(type)
            EditorialScreenType.CLIP -> listOf(
                EditorialType.EDITORIAL_CLIP,
                EditorialType.HIGHLIGHTED_SECTION_LEFT,
                EditorialType.HIGHLIGHTED_SECTION_RIGHT
            ).contains(type)
        }
    }

    /**
     * Decides section visibility on HOME only; on SEARCH and CLIP the fixed type lists decide
     * instead.
     */
    private fun isSectionEnabled(type: EditorialType, item: Item?): Boolean {
        return when (type) {
            // Enabled only when the first promotion has a program; an empty or null promotions
            // list gives false.
            EditorialType.HEADER_PROMOTION,
            EditorialType.SINGLE_PROMOTION -> {
                (item?.asPromotionCollection?.promotions?.firstOrNull() as Promotion?)?.program != null
            }
            EditorialType.EDITORIAL_MOVIE,
            EditorialType.EDITORIAL_EPISODE,
            EditorialType.EDITORIAL_SERIES,
            EditorialType.EDITORIAL_CLIP,
            EditorialType.HIGHLIGHTED_SECTION_LEFT,
            EditorialType.HIGHLIGHTED_SECTION_RIGHT -> true
            EditorialType.BRANDS -> KijkRemoteConfigManager.isModelEnabled(
                remoteConfigManager.remoteConfigHandler
                    .parseRemoteConfig("KIJK_APP_BRANDS_SECTION_TOGGLE")
            )
            // The KIJK_HOME_CONTINUE_WATCHING model must be enabled. A valid session then shows
            // the section; without one, its SHOW_WHEN_LOGGED_OUT value decides. Example: toggle
            // on, logged out, SHOW_WHEN_LOGGED_OUT false gives false.
            EditorialType.CONTINUE_WATCHING -> {
                KijkRemoteConfigManager.isModelEnabled(
                    remoteConfigManager.remoteConfigHandler
                        .parseRemoteConfig("KIJK_HOME_CONTINUE_WATCHING")
                ) && if (sessionManager.isSessionValid()) {
                    true
                } else {
                    KijkRemoteConfigManager.getBooleanValue(
                        remoteConfigManager.remoteConfigHandler.
                        parseRemoteConfig("KIJK_HOME_CONTINUE_WATCHING"),
                        "SHOW_WHEN_LOGGED_OUT"
                    )
                }
            }
            EditorialType.MISSED_SECTION -> {
                KijkRemoteConfigManager.isModelEnabled(
                    remoteConfigManager.remoteConfigHandler
                        .parseRemoteConfig("KIJK_APP_MISSED_OUT_SECTION_TOGGLE")
                )
            }
            EditorialType.TRENDING -> {
                KijkRemoteConfigManager.isModelEnabled(
                    remoteConfigManager.remoteConfigHandler
                        .parseRemoteConfig("KIJK_APP_TRENDING_PROGRAMS_SECTION_TOGGLE")
                )
            }
            EditorialType.MOVIES -> {
                KijkRemoteConfigManager.isModelEnabled(
                    remoteConfigManager.remoteConfigHandler
                        .parseRemoteConfig("KIJK_GRATIS_FILMS_TOGGLE")
                )
            }
            // Same pattern as CONTINUE_WATCHING with KIJK_HOME_KIJKLIJST; WATCHLIST placeholders
            // never receive a source in the fill loop and use no offset.
            EditorialType.WATCHLIST -> {
                KijkRemoteConfigManager.isModelEnabled(
                    remoteConfigManager.remoteConfigHandler
                        .parseRemoteConfig("KIJK_HOME_KIJKLIJST")
                ) && if (sessionManager.isSessionValid()) {
                    true
                } else {
                    KijkRemoteConfigManager.getBooleanValue(
                        remoteConfigManager.remoteConfigHandler
                            .parseRemoteConfig("KIJK_HOME_KIJKLIJST"),
                        "SHOW_WHEN_LOGGED_OUT"
                    )
                }
            }
            // Hidden on HOME, although the SEARCH lists allow UNKNOWN.
            EditorialType.UNKNOWN -> false
        }
    }

    companion object
}
