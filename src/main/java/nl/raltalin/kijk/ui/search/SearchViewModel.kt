/*
 * Runs debounced search queries and turns the response into lists of programs, episodes, clips and
 * films for the search page. fetchSearchResults cancels any pending search, waits two seconds,
 * sets state to InProgress, records the lowercased query through taqManager and runs
 * GetSearchQuery on the IO dispatcher. On a response with data it rebuilds ratingsByTitle through
 * profileManager, maps each category with the private map functions, and publishes one
 * SearchResponse through responseLiveData before setting state to Success. Missing data and the
 * two caught exception types end in state Error instead.
 */
package nl.raltalin.kijk.ui.search

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import i6.a_2
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import H.RequestException
import nl.raltalin.kijk.api.model.ConnectionError
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.common.enums.CustomMediaType
import nl.raltalin.kijk.common.sortSearchFilms
import nl.raltalin.kijk.graphql.GetSearchQuery
import nl.raltalin.kijk.graphql.fragment.Items
import nl.raltalin.kijk.manager.ProfileManager
import nl.raltalin.kijk.manager.SearchManager
import nl.raltalin.kijk.manager.SessionManager
import nl.raltalin.kijk.model.FormatData
import nl.raltalin.kijk.model.SearchClip
import nl.raltalin.kijk.model.SearchEpisode
import nl.raltalin.kijk.model.SearchFilm
import nl.raltalin.kijk.model.SearchProgram
import nl.raltalin.kijk.ui.editorial.EditorialImageMedium
import nl.raltalin.kijk.ui.viewmodel.DisposableViewModel
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import nl.raltalin.kijk.util.convertJsonToStringMap
import app.cloudinary.k_2
import z.q_2

class SearchViewModel : DisposableViewModel() {

    companion object {
        /**
         * Milliseconds fetchSearchResults waits before querying. A new call inside this window
         * cancels the waiting one, so typing "ab" and then "abc" within two seconds sends only
         * "abc".
         */
        private const val SEARCH_QUERY_DEBOUNCE_TIME = 2000L
    }

    @Inject
    lateinit var searchManager: SearchManager

    @Inject
    lateinit var taqManager: TAQManagerSearch

    @Inject
    lateinit var sessionManager: SessionManager

    @Inject
    lateinit var profileManager: ProfileManager

    @Inject
    lateinit var remoteConfig: KijkRemoteConfigHandler

    @Inject
    lateinit var resources: Resources

    /**
     * Keyed by guid: mapEpisodes and mapClips look up each item's guid here and fall back to 0.0.
     * It is replaced with an empty map at the start of every search that returns data.
     */
    var ratingsByTitle: LinkedHashMap<String, Double> = linkedMapOf()
    /**
     * Set only after a search returns data, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var profileItems: List<*>

    /**
     * Goes to InProgress and then to Success or Error on each search. Every setValue call runs on
     * the viewModelScope main dispatcher, since setValue requires the main thread.
     */
    val state: MutableLiveData<SearchState> by lazy { MutableLiveData<SearchState>() }
    /**
     * Handle of the pending or running search, kept so the next call can cancel it.
     */
    private var searchJob: Job? = null

    private val TAG = SearchViewModel::class.java.simpleName

    /**
     * Converts program items and drops null entries. A program with no image list gets null image
     * media, and updated becomes a Date only when it is a Number, read as epoch milliseconds.
     */
    private fun mapPrograms(programs: List<Items.Item?>) : ArrayList<SearchProgram> {

        val searchPrograms : ArrayList<SearchProgram> = arrayListOf()
        programs.forEach { p ->
            p?.let {
               it.imageMedia?.mapTo(ArrayList()) { EditorialImageMedium(it?.url,it?.label,CustomImageMediaType.fromImageMediaType(it?.type)) }.let { imageMedium ->
                   val searchProgram : SearchProgram?=
                       SearchProgram(it.id,it.slug,it.title,imageMedium,(it.updated as? Number)?.let { it1->Date(it1.toLong()) },convertJsonToStringMap(it.metadata))
                   searchProgram.let {programs-> programs?.let { program->searchPrograms.add(program) }  }
               }
            }
        }
        return searchPrograms;
    }

    /**
     * Builds episodes with the rating looked up by guid, which is 0.0 when the guid is null or
     * absent. Series fields default to empty strings, and badge, expiry and availability come from
     * the first media entry only.
     */
    private fun mapEpisodes(
        episodes: List<GetSearchQuery.Item?>,
        ratings: LinkedHashMap<String, Double>
    ): ArrayList<SearchEpisode> {
        val searchEpisodes : ArrayList<SearchEpisode> = arrayListOf()
        episodes.forEach { episode ->
            episode?.let {
                val imageMedium = episode.imageMedia?.mapTo(ArrayList()) {
                    EditorialImageMedium(
                        it?.url,
                        it?.label,
                        CustomImageMediaType.fromImageMediaType(it?.type)
                    )
                }
                val rating = episode.guid?.let { ratings[it] } ?: 0.0
                val formatData = FormatData(
                    episode.series?.id ?: "",
                    episode.series?.title ?: "",
                    episode.series?.slug ?: ""
                )
                val tvDate = (episode.epgDate as? Number)?.let { Date(it.toLong()) }
                val liveBadge = episode.media?.firstOrNull()
                val badgeText = liveBadge?.availabilityState
                val expirationDate = liveBadge?.expirationDate?.toLong()
                // The media type of the first media entry is used only when remote config enables
                // live streams; otherwise every episode gets UNKNOWN__.
                val mediaType = if (remoteConfig.isLiveStreamsEnabled()) {
                    CustomMediaType.fromMediaType(liveBadge?.type)
                } else {
                    CustomMediaType.UNKNOWN__
                }
                val searchEpisode : SearchEpisode?= SearchEpisode(
                        episode.title,
                        episode.guid,
                            formatData,
                        episode.tvSeasonEpisodeNumber,
                        episode.tvSeasonId,
                        episode.seasonNumber,
                        null,
                        null,
                        tvDate,
                        episode.duration,
                        rating,
                        badgeText,
                        imageMedium,
                        expirationDate,
                        mediaType,
                        episode.media?.firstOrNull()?.availableDate,
                        (episode.updated as? Number)?.let { it1->Date(it1.toLong())},
                        convertJsonToStringMap(episode.metadata)
                    )
                searchEpisode?.let { searchEpisodes.add(it) }
            }
        }
        return searchEpisodes
    }

    /**
     * Works like mapEpisodes, but the guid rating is passed as progress and type is always
     * UNKNOWN__. The publication and aired times are read from the value of a q_2 wrapper and
     * become null when the field is not one.
     */
    private fun mapClips(
        clips: List<Items.Item?>,
        ratings: LinkedHashMap<String, Double>
    ): ArrayList<SearchClip> {
        val searchClips: ArrayList<SearchClip> = arrayListOf()

        clips.forEach { clip ->
            clip?.let {
                val imageMedium = clip.imageMedia?.mapTo(ArrayList()) {
                    EditorialImageMedium(
                        it?.url,
                        it?.label,
                        CustomImageMediaType.fromImageMediaType(it?.type)
                    )
                }
                val rating = clip.guid?.let { ratings[it] } ?: 0.0

                val liveBadge = clip.media?.firstOrNull()
                val expirationDate = liveBadge?.expirationDate?.toLong()

                val convertedDate = (clip.publicationDateTime as? q_2<*>)?.value as String?
                val aired = (liveBadge?.airedDateTime as? q_2<*>)?.value as String?
                val formatData = FormatData(
                    clip.series?.id ?: "",
                    clip.series?.title ?: "",
                    clip.series?.slug ?: ""
                )

                val searchClip: SearchClip? = SearchClip(
                    title = clip.title,
                    guid = clip.guid,
                    airedDateTime = aired,
                    type = CustomMediaType.UNKNOWN__,
                    formatData = formatData,
                    publicationDateTime = convertedDate,
                    duration = clip.duration,
                    progress = rating,
                    imageMedia = imageMedium,
                    availabilityData = liveBadge?.availableDate,
                    expirationDate = expirationDate,
                    availabilityState = liveBadge?.availabilityState,
                    updated = (clip.updated as? Number)?.let { it1 ->Date(it1.toLong())},
                    metadata = convertJsonToStringMap(clip.metadata)
                )
                searchClip?.let { searchClips.add(it) }
            }
        }
        return searchClips
    }
    /**
     * Maps films in the order given, and fetchSearchResults sorts them with sortSearchFilms first.
     * No rating is looked up, and genre comes from displayGenre.
     */
    private fun mapFilms(
        movies: List<Items.Item?>
    ): ArrayList<SearchFilm> {
        val searchFilms : ArrayList<SearchFilm> = arrayListOf()
        movies.forEach { film ->
            film?.let {
                val imageMedium = film.imageMedia?.mapTo(ArrayList()) {
                    EditorialImageMedium(
                        it?.url,
                        it?.label,
                        CustomImageMediaType.fromImageMediaType(it?.type)
                    )
                }

                val liveBadge = film.media?.firstOrNull()
                val badgeText = liveBadge?.availabilityState
                val expirationDate = liveBadge?.expirationDate?.toLong()

                val searchFilm: SearchFilm? = SearchFilm(
                    id = film.id,
                    guid = film.guid,
                    title = film.title,
                    genre = film.displayGenre,
                    imageMedia = imageMedium,
                    availabilityState = badgeText,
                    expirationDate = expirationDate,
                    availabilityDate = liveBadge?.availableDate,
                    updated = (film.updated as? Number)?.let { it1 ->Date(it1.toLong())},
                    metadata = convertJsonToStringMap(film.metadata)
                )
                searchFilm?.let { searchFilms.add(it) }
            }
        }
        return searchFilms
    }

    /**
     * Each call cancels the previous job, so a cancellation during the delay or the IO query ends
     * the older search without touching state. CancellationException is not one of the caught
     * types, so it passes through.
     */
    fun fetchSearchResults(searchText: String) {

        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            delay(SEARCH_QUERY_DEBOUNCE_TIME)
            try {
                state.setValue(SearchState.InProgress)
                taqManager.trackSearchQuery(searchText.lowercase())
                // The network query runs on Dispatchers.IO, and execution then returns to the main
                // dispatcher for the LiveData updates.
                val response = withContext(Dispatchers.IO) {
                    searchManager.query(GetSearchQuery(searchText))
                }
                val data = response.data
                // A response without data is reported as an error, the same as the RequestException catch.
                if (data != null) {
                    // A fresh map goes to fillProgressAndGuids so that values from an earlier
                    // search do not carry over. The episode and clip mappers read it only after
                    // that call returns.
                    ratingsByTitle = linkedMapOf()

                    val isUserLoggedIn = sessionManager.isSessionValid()
                    profileItems =
                        profileManager.fillProgressAndGuids(isUserLoggedIn, ratingsByTitle)

                    // A missing list at any level becomes an empty list, so a category absent from
                    // the response counts as zero results instead of failing.
                    val programsData = data.programs?.fragments?.items?.items ?: listOf()
                    val episodesData = data.episodes?.items ?: listOf()
                    val clipsData = data.clips?.fragments?.items?.items ?: listOf()
                    val moviesData = data.movies?.fragments?.items?.items ?: listOf()
                    val programs = mapPrograms(programsData)
                    val episodes = mapEpisodes(episodesData, ratingsByTitle)
                    val clips = mapClips(clipsData, ratingsByTitle)
                    val films = mapFilms(moviesData.sortSearchFilms())
                    // For example, 2 programs, 3 episodes, 0 clips and 1 film give 6, and the last
                    // SearchResponse argument is true because 6 is above zero.
                    val totalResults: Int = (programs.size + episodes.size) + clips.size + films.size

                    val searchResponse = SearchResponse(
                        programs,
                        episodes,
                        clips,
                        films,
                        totalResults,
                        totalResults > 0
                    )
                    // Published before Success, so an observer reacting to Success already finds
                    // the new response.
                    responseLiveData.value = searchResponse
                    state.setValue(SearchState.Success())
                } else {
                    resources.getString(2132082927)
                    state.setValue(SearchState.Error())
                }
            } catch (e: RequestException) {
                resources.getString(2132082927)
                state.setValue(SearchState.Error())
            } catch (e: ConnectionError) {
                a_2.a.t(TAG)
                k_2.m()
                state.setValue(SearchState.Error())
            }
        }
    }

    /**
     * Declared after fetchSearchResults but initialized during construction, so it exists before
     * any search runs.
     */
    val responseLiveData = MutableLiveData<SearchResponse>()

    /** Starts a search for the query, debounced by fetchSearchResults. */
    fun search(query: String) = fetchSearchResults(query)

    /** The last search response, under the name the search page reads it. */
    val searchResponse: MutableLiveData<SearchResponse>
        get() = responseLiveData
}
