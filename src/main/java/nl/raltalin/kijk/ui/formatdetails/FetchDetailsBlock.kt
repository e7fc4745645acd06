/*
 * Loads everything the format detail screen shows for one slug and publishes it through the view
 * model's detailsState, which moves to InProgress and then to Success or Error. The format
 * details, overview and editorial queries run in parallel, then one availability query per season
 * found in the details, then the profile and video progress queries in parallel for logged-in
 * users. The progress map built there feeds the episode, clip and editorial mapping, so that items
 * carry watch progress. Failed requests and connection errors end in Error, while a failed profile
 * or progress request only drops that data.
 */
package nl.raltalin.kijk.ui.formatdetails

import com.apollographql.apollo.api.Response
import editorial.EditorialData
import inputs.asInput
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import nl.raltalin.kijk.api.model.ConnectionError
import nl.raltalin.kijk.graphql.GetAvailableSeasonQuery
import nl.raltalin.kijk.graphql.GetFormatDetailsQuery
import nl.raltalin.kijk.graphql.GetFormatOverviewQuery
import nl.raltalin.kijk.graphql.GetProfileQuery
import nl.raltalin.kijk.graphql.GetVideoProgressQuery
import nl.raltalin.kijk.manager.KijkRemoteConfigManager
import nl.raltalin.kijk.graphql.fragment.Items
import nl.raltalin.kijk.model.Episode
import nl.raltalin.kijk.model.ProfileModel
import nl.raltalin.kijk.util.ContinueWatchingUtils

/** The view model's remote config, under the name this block reads it by. */
private val FormatDetailsViewModel.remoteConfigManager get() = remoteConfig
/** A season's id, as the season query answers it. */
private val GetAvailableSeasonQuery.Item.id get() = tvSeasonId

/** The progress list and the view model's mappings, under the names this block calls them by. */
private fun ContinueWatchingUtils.Companion.mapVideoProgress(
    progress: List<GetVideoProgressQuery.VideoProgress?>, progressMap: MutableMap<String, in Double>
) = prepareVideoGuids(progress, progressMap)
/**
 * Episodes and clips are both mapped against the same progress map, keyed by string, so each item
 * can pick up its stored progress.
 */
private fun FormatDetailsViewModel.mapEpisodes(episodes: List<GetFormatOverviewQuery.Episode?>, progress: Map<String, Double>) =
    episodes.toEpisodes(progress)
private fun FormatDetailsViewModel.mapClips(clips: List<Items.Item?>, progress: Map<String, Double>) = clips.toClips(progress)
/**
 * The availability state and date under the names the episode filters below use.
 */
private val Episode.available get() = availabilityState
private val Episode.availableFrom get() = availabilityData

/**
 * One load of a format's details. run needs a coroutine scope for its parallel queries, so
 * cancelling that scope cancels them too.
 */
internal class FetchDetailsBlock(
    private val viewModel: FormatDetailsViewModel,
    private val slug: String,
    private val editorialId: String?
) {
    suspend fun run(scope: CoroutineScope) {
        viewModel.detailsState.value = FormatDetailsState.InProgress()

        // Both list sizes come from a remote config string read under QUERY_LIMIT. A value of zero
        // or below falls back to 10: a configured 0 or -5 becomes 10, while 20 stays 20.
        val episodeFormatListSize = KijkRemoteConfigManager.getIntValue(
            viewModel.remoteConfigManager.remoteConfig.getString("FORMAT_DETAIL_LATEST_EPISODES"),
            "QUERY_LIMIT"
        ).let { if (it <= 0) 10 else it }

        val extraFormatListSize = KijkRemoteConfigManager.getIntValue(
            viewModel.remoteConfigManager.remoteConfig.getString("FORMAT_DETAIL_LATEST_CLIPS"),
            "QUERY_LIMIT"
        ).let { if (it <= 0) 10 else it }

        try {
            // Without a slug, the load ends in Error before any query starts, even when an
            // editorial id is given.
            if (editorialId.isNullOrEmpty() && slug.isEmpty()) {
                viewModel.context.getString(2132082907)
                viewModel.detailsState.value = FormatDetailsState.Error()
                return
            }

            if (slug.isEmpty()) {
                viewModel.context.getString(2132082907)
                viewModel.detailsState.value = FormatDetailsState.Error()
                return
            }

            // All three requests start at once. awaitAll below suspends until each has finished
            // and rethrows the first failure, which reaches the outer handlers.
            val formatDetailsQuery = scope.async {
                viewModel.getApi().query(GetFormatDetailsQuery(z.q_2(slug, true)))
            }

            val formatOverviewQuery = scope.async {
                viewModel.getApi().query(
                    GetFormatOverviewQuery(slug, episodeFormatListSize, extraFormatListSize)
                )
            }

            val editorialResultQuery = scope.async {
                viewModel.fetchEditorial(editorialId)
            }

            val results = listOf(formatDetailsQuery, formatOverviewQuery, editorialResultQuery).awaitAll()
            // The results are read by position, so these casts depend on the order of the listOf
            // above.
            val detailsResponse = results[0] as Response<GetFormatDetailsQuery.Data>
            val overviewResponse = results[1] as Response<GetFormatOverviewQuery.Data>
            // A safe cast, so a null editorial result just gives an empty editorial list later.
            val editorialResponse = results[2] as? Response<EditorialData>

            // Season ids are the last path segment of each season reference
            val seasonIds =
                detailsResponse.data
                    ?.programs
                    ?.items
                    ?.firstOrNull()
                    ?.seriesTvSeasons
                    ?.mapNotNull { season -> season?.id?.split("/")?.lastOrNull() }

            val seasonQueries = ArrayList<Deferred<Response<GetAvailableSeasonQuery.Data>>>()
            // Every season request is started before any is awaited. Without season ids, none run
            // and seasonsList is empty.
            seasonIds?.forEach { seasonId ->
                seasonQueries.add(scope.async {
                    viewModel.getApi().query(GetAvailableSeasonQuery(seasonId.asInput(), 1.asInput(), 0.asInput()))
                })
            }

            // Each season becomes a (hasContent, id) pair, in season order. A totalResults of 3
            // gives true, a missing count gives false, and a missing id gives an empty string.
            val seasonsList = seasonQueries.awaitAll().map { response ->
                val hasContent = (response.data?.programs?.totalResults?.toInt() ?: 0) > 0
                val seasonId = response.data?.programs?.items?.firstOrNull()?.id ?: ""
                Pair(hasContent, seasonId)
            }

            // This map stays empty for logged-out users, so no item gets progress.
            val continueWatchingMap = LinkedHashMap<String, Double>()
            var profile: ProfileModel? = null

            if (viewModel.sessionManager.isLoggedIn()) {
                val profileResultQuery = scope.async {
                    viewModel.getApi().query(GetProfileQuery())
                }
                val continueWatchingResultQuery = scope.async {
                    viewModel.getApi().query(GetVideoProgressQuery())
                }
                // Only these two requests are caught here. The page is still published, with a
                // null profile, and other exceptions go on to the outer handlers.
                try {
                    val userResults = listOf(profileResultQuery, continueWatchingResultQuery).awaitAll()
                    val profileResponse = userResults[0] as Response<GetProfileQuery.Data>
                    val progressResponse = userResults[1] as Response<GetVideoProgressQuery.Data>
                    ContinueWatchingUtils.mapVideoProgress(
                        progressResponse.data?.videoProgress ?: emptyList(),
                        continueWatchingMap
                    )
                    // The profile is set only when both user requests succeeded.
                    profile = ProfileModel(profileResponse.data?.profile)
                } catch (e: H.RequestException) {
                    // Logged under the view model's tag; the page is still shown without profile data
                    i6.a.a.t(viewModel.TAG)
                    w0.k.m()
                }
            }

            val formatItem = detailsResponse.data?.programs?.items?.firstOrNull()
            val episodes = overviewResponse.data?.episodes?.items ?: emptyList()
            val clips = overviewResponse.data?.clips?.fragments?.programsFragment?.items ?: emptyList()

            val episodesList = viewModel.mapEpisodes(episodes, continueWatchingMap)
            val extraList = viewModel.mapClips(clips, continueWatchingMap)

            // Availability is nullable, so episodes whose state is null fall into neither list and
            // are dropped.
            val availableEpisodes = episodesList.filter { it.available == true }
            // At most two not yet available episodes are appended
            val upcomingEpisodes = episodesList
                .filter { it.available == false }
                .sortedBy { it.availableFrom }
                .take(2)

            // Without an editorial page, no editorial items are built.
            val editorialPage = editorialResponse?.data?.page
            val editorialList = if (editorialPage != null) {
                viewModel.editorialCommon.buildFormatEditorialData(editorialPage, continueWatchingMap)
            } else {
                emptyList()
            }

            // Success is set only here, after every step has passed, so a failure never leaves
            // partial data in the state.
            viewModel.detailsState.value = FormatDetailsState.Success(
                FormatDetailsResponse(
                    formatItem,
                    FormatDetailsResponse.OverviewResponse(ArrayList(availableEpisodes + upcomingEpisodes), ArrayList(extraList)),
                    editorialList,
                    profile,
                    seasonsList
                )
            )
        } catch (e: H.RequestException) {
            viewModel.context.getString(2132082907)
            viewModel.detailsState.value = FormatDetailsState.Error()
        } catch (e: ConnectionError) {
            i6.a.a.t(viewModel.TAG)
            w0.k.m()
            // Both kinds of failure leave the screen in Error.
            viewModel.detailsState.value = FormatDetailsState.Error()
        }
    }
}
