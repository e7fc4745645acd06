/*
 * Backs the format details screen: it loads a format's details, episodes and clips, adds formats
 * to or removes them from the watchlist, and turns GraphQL items into Clip and Episode models.
 * Each action starts a coroutine in viewModelScope and publishes its outcome through its own
 * LiveData, so the UI observes detailsState, episodesState, clipsState and watchlistState
 * separately. The details load is handed to FetchDetailsBlock, while episode and clip loads each
 * keep a Job so that a newer request cancels the older one. The mapping extensions look up
 * editorial votes by guid to fill each item's rating.
 */
package nl.raltalin.kijk.ui.formatdetails

import H.RequestException
import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import i6.a_2
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.raltalin.kijk.R
import nl.raltalin.kijk.api.model.ConnectionError
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.common.enums.CustomMediaType
import nl.raltalin.kijk.graphql.GetFormatClipsQuery
import nl.raltalin.kijk.graphql.GetFormatOverviewQuery
import nl.raltalin.kijk.graphql.a
import nl.raltalin.kijk.graphql.fragment.Items
import nl.raltalin.kijk.manager.EditorialManager
import nl.raltalin.kijk.manager.FormatManager
import nl.raltalin.kijk.manager.ProfileManager
import nl.raltalin.kijk.manager.SessionManager
import nl.raltalin.kijk.model.Clip
import nl.raltalin.kijk.model.Episode
import nl.raltalin.kijk.model.FormatData
import nl.raltalin.kijk.ui.editorial.EditorialCommon
import nl.raltalin.kijk.ui.editorial.EditorialImageMedium
import nl.raltalin.kijk.ui.viewmodel.DisposableViewModel
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.ui.viewmodel.state.FormatOnWatchlist
import nl.raltalin.kijk.ui.viewmodel.state.FormatOnWatchlistState
import nl.raltalin.kijk.util.convertJsonToStringMap
import app.cloudinary.k_2
import z.q_2

class FormatDetailsViewModel : DisposableViewModel() {

    /**
     * Every injected field is lateinit, so calling any method that reads one before injection has
     * run throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var formatManager: FormatManager

    @Inject lateinit var profileManager: ProfileManager

    @Inject lateinit var sessionManager: SessionManager

    @Inject lateinit var editorialManager: EditorialManager

    @Inject lateinit var resources: Resources

    @Inject lateinit var remoteConfig: KijkRemoteConfigHandler
    /** The handler under the name the details block reads it by. */
    val remoteConfigManager get() = remoteConfig

    @Inject lateinit var editorialCommon: EditorialCommon

    /**
     * Holds the most recent episodes coroutine so fetchEpisodes can cancel it before starting
     * another; clipsJob does the same for clips.
     */
    private var episodesJob: Job? = null

    private var clipsJob: Job? = null

    /**
     * Passed to helpers from the exception handler and from the ConnectionError branch of
     * addToWatchlist.
     */
    val TAG = "FormatDetailsViewModel"

    /** TAG under the name the fetch blocks log with. */
    val tag: String get() = TAG

    /**
     * Each state holder is created on first access; writes use .value, which must happen on the
     * main thread, so the network work below switches to Dispatchers.IO and returns before
     * assigning.
     */
    val detailsState: MutableLiveData<FormatDetailsState> by lazy { MutableLiveData<FormatDetailsState>() }

    val clipsState: MutableLiveData<FormatClipsState> by lazy { MutableLiveData<FormatClipsState>() }

    val episodesState: MutableLiveData<FormatEpisodesState> by lazy { MutableLiveData<FormatEpisodesState>() }

    val watchlistState: MutableLiveData<FormatOnWatchlistState> by lazy { MutableLiveData<FormatOnWatchlistState>() }

    /**
     * Only the fetchDetails launch is given this handler. Uncaught throwables from the other
     * launches are not routed through it.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        a_2.a.t(TAG)
        e1.b_2.N(throwable)
        k_2.m()
    }

    /**
     * If the state is InProgress and forceRefresh is false, the call returns at once. If
     * forceRefresh is true, a new coroutine starts while any earlier one keeps running, because no
     * Job is kept for details.
     */
    fun fetchDetails(seriesId: String, url: String?, forceRefresh: Boolean) {
        // A running load is only restarted when a refresh is forced
        if (!forceRefresh && detailsState.value is FormatDetailsState.InProgress) {
            return
        }
        viewModelScope.launch(exceptionHandler) {
            detailsState.value = FormatDetailsState.InProgress()
            // run receives the scope of this launch, so the block's work is tied to the same
            // coroutine and ends when viewModelScope is cancelled.
            FetchDetailsBlock(this@FormatDetailsViewModel, seriesId, url).run(this)
        }
    }

    fun fetchEpisodes(page: Int, seriesId: String, seasonId: String) {
        // If page 1 is still loading when page 2 is requested, page 1 is cancelled. Cancellation
        // is cooperative, so it takes effect at the old coroutine's next suspension point.
        if (episodesJob?.isActive == true) episodesJob?.cancel()
        episodesJob = viewModelScope.launch {
            fetchEpisodesBlock(page, seriesId, seasonId)
        }
    }

    fun fetchClips(formatId: String, limit: Int) {
        // As with episodes, only the latest clips request writes clipsState.
        if (clipsJob?.isActive == true) clipsJob?.cancel()
        clipsJob = viewModelScope.launch {
            fetchClipsBlock(formatId, limit)
        }
    }

    /**
     * Unlike addToWatchlist, no session check or InProgress state happens here; the whole flow
     * lives in the block.
     */
    fun removeFromWatchlist(formatId: String) {
        viewModelScope.launch {
            removeFromWatchlistBlock(formatId)
        }
    }

    // The blocks reach the format queries and the texts under these names.
    fun getApi() = formatManager

    val context: Resources get() = resources

    /**
     * Flow: session check, then InProgress, then the IO call, then Success or Error. A missing
     * session yields LoginRequired without passing through InProgress.
     */
    fun addToWatchlist(formatId: String) {
        viewModelScope.launch {
            try {
                if (sessionManager.isSessionValid()) {
                    watchlistState.value = FormatOnWatchlistState.InProgress()
                    // The request runs on the IO dispatcher; the result comes back to the
                    // main-thread coroutine, which then writes watchlistState.
                    val result = withContext(Dispatchers.IO) {
                        profileManager.addToWatchlist(formatId)
                    }

                    // A missing data, profile or statusCode collapses to "", which fails the check
                    // below and ends in Error.
                    val statusCode = result
                        .data
                        ?.profile
                        ?.statusCode
                        ?: ""

                    // The status is compared as text, so only exactly "200" counts as added; for
                    // example "201" or "" leads to Error.
                    if (statusCode == "200") {
                        watchlistState.value = FormatOnWatchlistState.Success(FormatOnWatchlist.STATUS_ADDED, 0, false)
                    } else {
                        resources.getString(R.string.unknown_error)
                        watchlistState.value = FormatOnWatchlistState.Error()
                    }
                } else {
                    watchlistState.value = FormatOnWatchlistState.LoginRequired(0, false)
                }
            } catch (e: RequestException) {
                resources.getString(R.string.unknown_error)
                watchlistState.value = FormatOnWatchlistState.Error()
            } catch (e: ConnectionError) {
                a_2.a.t(TAG)
                k_2.m()
                watchlistState.value = FormatOnWatchlistState.Error()
            }
        }
    }

    /**
     * A null seriesId is wrapped with false as the second argument and a present one with true;
     * limit is always wrapped with true.
     */
    private suspend fun fetchClipsResult(seriesId: String?, limit: Int): Any =
        formatManager.query(GetFormatClipsQuery(seriesId?.let { q_2(it, true) } ?: q_2(null, false), q_2(limit, true)))

    /**
     * Null entries are skipped, so the output can be shorter than the input. For every clip,
     * progress is 0.0 and media fields come from the first media entry. With votes {"g1": 4.5},
     * the clip with guid g1 gets 4.5 and all others get 0.0.
     */
    internal fun List<Items.Item?>.toClips(editorialVotes: Map<String, Double>): ArrayList<Clip> {
        val items = ArrayList<Clip>()
        forEach { it ?: return@forEach
            val updatedEditorialImages = it.imageMedia?.map { image -> EditorialImageMedium(image?.url, image?.label, CustomImageMediaType.fromImageMediaType(image?.type)) }
            items.add(
                Clip(
                    id = it.id,
                    guid = it.guid,
                    title = it.title,
                    formatData = FormatData(it.series?.id ?: "", it.series?.title ?: "", it.series?.slug ?: ""),
                    imageMedia = updatedEditorialImages?.let { images -> ArrayList(images) },
                    updated = it.updated,
                    epgDate = it.epgDate,
                    publicationDateTime = (it.publicationDateTime as? q_2<*>)?.a,
                    duration = it.duration,
                    progress = 0.0,
                    editorialRating = editorialVotes[it.guid] ?: 0.0,
                    metadata = convertJsonToStringMap(it.metadata),
                    availabilityState = it.media?.firstOrNull()?.availabilityState,
                    availabilityData = it.media?.firstOrNull()?.availableDate,
                    expirationDate = it.media?.firstOrNull()?.expirationDate?.toLong(),
                    airedDateTime = (it.media?.firstOrNull()?.airedDateTime as? q_2<*>)?.a,
                    type = CustomMediaType.fromMediaType(it.media?.firstOrNull()?.type),
                )
            )
        }
        return items
    }

    /**
     * Mirrors toClips for episodes. Null entries are skipped, rating and subRatings come from the
     * first rating, longDescription is always null, and editorialRating is taken from the votes by
     * guid with 0.0 when absent.
     */
    internal fun List<GetFormatOverviewQuery.Episode?>.toEpisodes(editorialVotes: Map<String, Double>): ArrayList<Episode> {
        val items = ArrayList<Episode>()
        forEach { it ?: return@forEach
            val updatedEditorialImages = it.imageMedia?.map { image -> EditorialImageMedium(image?.url, image?.label, CustomImageMediaType.fromImageMediaType(image?.type)) }
            items.add(
                Episode(
                    title = it.title,
                    tvSeasonEpisodeNumber = it.tvSeasonEpisodeNumber,
                    seriesEpisodeNumber = it.seriesEpisodeNumber,
                    seasonNumber = it.seasonNumber,
                    epgDate = it.epgDate,
                    publicationDateTime = (it.publicationDateTime as? q_2<*>)?.a.toString(),
                    rating = it.ratings?.firstOrNull()?.rating,
                    subRatings = it.ratings?.firstOrNull()?.subRatings?.filterNotNull(),
                    longDescription = null,
                    guid = it.guid,
                    seriesGuid = it.seriesId,
                    formatData = FormatData(it.series?.id ?: "", it.series?.title ?: "", it.series?.slug ?: ""),
                    imageMedia = updatedEditorialImages?.let { images -> ArrayList(images) },
                    updated = it.updated,
                    filterId = it.tvSeasonId,
                    availabilityState = it.media?.firstOrNull()?.availabilityState,
                    availabilityData = it.media?.firstOrNull()?.availableDate,
                    expirationDate = it.media?.firstOrNull()?.expirationDate?.toLong(),
                    airedDateTime = (it.media?.firstOrNull()?.airedDateTime as? q_2<*>)?.a.toString(),
                    type =
                    if (remoteConfig.isLiveStreamsEnabled()) {
                        CustomMediaType.fromMediaType(it.media?.firstOrNull()?.type)
                    } else {
                        CustomMediaType.UNKNOWN__
                    },
                    metadata = convertJsonToStringMap(it.metadata),
                    duration = it.duration,
                    progress = 0.0,
                    editorialRating = editorialVotes[it.guid] ?: 0.0,
                )
            )
        }
        return items
    }

    companion object
}
