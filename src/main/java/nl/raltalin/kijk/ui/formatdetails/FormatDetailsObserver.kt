package nl.raltalin.kijk.ui.formatdetails

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.CustomImageMediaType
import nl.raltalin.kijk.common.enums.CustomMediaType
import nl.raltalin.kijk.graphql.GetFormatEpisodesQuery
import nl.raltalin.kijk.model.ClipAdapterItem
import nl.raltalin.kijk.model.EpisodeAdapterItem
import nl.raltalin.kijk.model.FormatData
import nl.raltalin.kijk.ui.editorial.EditorialImageMedium
import nl.raltalin.kijk.util.convertJsonToStringMap
import java.lang.ref.WeakReference
import nl.raltalin.kijk.common.enums.SnackbarMessage
import nl.raltalin.kijk.common.showErrorSnackbar
import nl.raltalin.kijk.common.showMessageSnackbar
import nl.raltalin.kijk.graphql.type.ImageMediaType
import nl.raltalin.kijk.model.Clip
import nl.raltalin.kijk.model.Episode
import nl.raltalin.kijk.model.FilterOption
import nl.raltalin.kijk.ui.films.filmdetails.ViewState
import nl.raltalin.kijk.ui.view.FilteredSegment
import nl.raltalin.kijk.ui.viewmodel.state.FormatOnWatchlist
import nl.raltalin.kijk.ui.viewmodel.state.FormatOnWatchlistState
import nl.raltalin.kijk.ui.viewmodel.state.VideoState
import playback.PlaybackState2

// Handles the values observed by FormatDetailsFragment; kind selects which state is handled:
// 0 details, 1 playback state, 2 watchlist, 3 clips, 4 episodes, 5 player view state, 6 video.
class FormatDetailsObserver(val fragment: FormatDetailsFragment, val kind: Int) : Observer<Any?> {

    /**
     * Each instance must observe only values of the type for its kind, or the cast throws. A null
     * value is ignored in every branch.
     */
    override fun onChanged(value: Any?) {
        value ?: return
        with(fragment) {
            when (kind) {
                0 -> when (val state = value as FormatDetailsState) {
                    is FormatDetailsState.Success -> showDetails(state.response)
                    is FormatDetailsState.Error -> binding!!.root.showErrorSnackbar(taqManagerAlert)
                    else -> Unit
                }
                1 -> {
                    // The last state is kept so onResume can restore playback as it was.
                    val state = value as PlaybackState2
                    playerState = state
                    playingMediaFormat?.drmConfig = state
                }
                2 -> when (val state = value as FormatOnWatchlistState) {
                    is FormatOnWatchlistState.Success -> {
                        val added = state.response == FormatOnWatchlist.STATUS_ADDED
                        setOnWatchlist(added)
                        binding!!.root.showMessageSnackbar(
                            formatTitle ?: "",
                            if (added) SnackbarMessage.ADD_KIJKLIST else SnackbarMessage.REMOVE_KIJKLIST,
                            taqManagerAlert
                        )
                    }
                    // As on the film page, a logged-out viewer gets the dialog.
                    is FormatOnWatchlistState.LoginRequired -> showErrorDialog()
                    is FormatOnWatchlistState.Error -> binding!!.root.showErrorSnackbar(taqManagerAlert)
                    else -> Unit
                }
                3 -> when (val state = value as FormatClipsState) {
                    // A list that arrives after its segment was left is not shown over the one selected now.
                    is FormatClipsState.Success -> if (segmentedView.currentSegment == getString(R.string.format_header_clips)) currentFiltered.showData(
                        state.clips.filterIsInstance<Clip>().map { ClipAdapterItem(it, it.guid.orEmpty()) },
                        FilteredSegment.FormatSegmentType.CLIP, 0
                    )
                    is FormatClipsState.Error -> binding!!.root.showErrorSnackbar(taqManagerAlert)
                    else -> Unit
                }
                4 -> when (val state = value as FormatEpisodesState) {
                    // The list holds every page loaded so far; the segment adds what it lacks.
                    is FormatEpisodesState.Success -> if (segmentedView.currentSegment == getString(R.string.format_header_episodes)) currentFiltered.showData(
                        state.episodes.filterIsInstance<GetFormatEpisodesQuery.Item>().map {
                            val episode = it.toEpisode(state.progressMap)
                            EpisodeAdapterItem(episode, WeakReference(requireContext()), cloudinaryManager, remoteConfig, episode.guid.orEmpty())
                        },
                        FilteredSegment.FormatSegmentType.EPISODE, 0
                    )
                    is FormatEpisodesState.Error -> binding!!.root.showErrorSnackbar(taqManagerAlert)
                    else -> Unit
                }
                5 -> when (value) {
                    is ViewState.InProgress -> expandingView.updateProgress(value.progress)
                    is ViewState.Finished -> expandingView.updateProgress(0)
                    is ViewState.CastButtonCast -> activity?.invalidateOptionsMenu()
                    else -> Unit
                }
                6 -> when (val state = value as VideoState) {
                    is VideoState.Success -> {
                        startPlayback(state.videoData, autoPlay)
                        pendingEpisodeGuid?.let(::highlightSelectedVideo)
                    }
                    is VideoState.Error -> binding!!.root.showErrorSnackbar(taqManagerAlert)
                    else -> Unit
                }
            }
        }
    }

    /** A season list's episode as the segment shows it, with its watch progress. */
    private fun GetFormatEpisodesQuery.Item.toEpisode(progress: Map<String, Any>) = Episode(
        title = title, tvSeasonEpisodeNumber = tvSeasonEpisodeNumber, seriesEpisodeNumber = seriesEpisodeNumber,
        seasonNumber = seasonNumber, epgDate = epgDate, publicationDateTime = null,
        rating = ratings?.firstOrNull()?.rating, subRatings = ratings?.firstOrNull()?.subRatings?.filterNotNull(),
        longDescription = null, guid = guid, seriesGuid = seriesId,
        formatData = FormatData(series?.id.orEmpty(), series?.title.orEmpty(), series?.slug.orEmpty()),
        imageMedia = imageMedia?.mapTo(ArrayList()) { EditorialImageMedium(it?.url, it?.label, CustomImageMediaType.fromImageMediaType(it?.type)) },
        updated = updated, filterId = tvSeasonId,
        availabilityState = media?.firstOrNull()?.availabilityState, availabilityData = media?.firstOrNull()?.availableDate,
        expirationDate = media?.firstOrNull()?.expirationDate?.toLong(), airedDateTime = null,
        type = CustomMediaType.fromMediaType(media?.firstOrNull()?.type), duration = duration,
        progress = (progress[guid] as? Number)?.toDouble() ?: 0.0, metadata = convertJsonToStringMap(metadata)
    )

    /**
     * Fills the page from the details response: promotion and description, watchlist state, the
     * seasons filter and the overview lists; then shows the current segment.
     */
    private fun FormatDetailsFragment.showDetails(response: FormatDetailsResponse) {
        val item = response.formatDetails
        item?.title?.let {
            formatTitle = it
            promotionView.setTitle(it)
        }
        item?.description?.let(promotionView::setDescription)
        expandingView.setExpandingDescription(item?.longDescription ?: item?.description)
        item?.guid?.let(expandingView::setCurrentFormat)

        // The first image is the promotion image, shown as poster or thumbnail by orientation.
        val image = item?.imageMedia?.firstOrNull()
        promotionUrl = image?.url
        imageMediaType = image?.type ?: ImageMediaType.INVALID
        promotionView.setBackgroundImage(promotionUrl, imageMediaType)

        profileModel = response.profile
        watchlistGuid = item?.id
        setOnWatchlist(watchlistGuid != null && profileModel?.guids?.contains(watchlistGuid) == true)

        // Seasons without content get no filter option; the first one with content is chosen
        // unless the page was opened on a season.
        val seasons = response.availableSeasonList
            .map { it as Pair<*, *> }
            .filter { it.first == true }
            .map { it.second as String }
        filterCount = seasons.size
        // An option passes the season's id and shows its title.
        val titles = item?.seriesTvSeasons.orEmpty().associate { it?.id?.split("/")?.lastOrNull() to it?.title }
        filterViewFormat.filterAdapter.items = seasons.map { FilterOption(it, titles[it] ?: it) }
        filterViewFormat.findViewById<RecyclerView>(R.id.filter_list).let {
            it.adapter = filterViewFormat.filterAdapter
            filterViewFormat.filterAdapter.recyclerViewRef = WeakReference(it)
        }
        filterViewFormat.filterAdapter.notifyDataSetChanged()
        selectedFilter = episodeSeason?.takeIf { it in seasons } ?: seasons.firstOrNull()

        // The adapters are injected again on each start, so they are attached here, with their data.
        overviewSegment.binding.rcvwEpisodes.adapter = overviewSegment.episodesAdapter
        overviewSegment.binding.rcvwClips.adapter = overviewSegment.clipsAdapter
        overviewSegment.episodesAdapter.episodes = response.formatOverview.episodes.filterIsInstance<Episode>()
        overviewSegment.episodesAdapter.notifyDataSetChanged()
        overviewSegment.clipsAdapter.clips = response.formatOverview.clips.filterIsInstance<Clip>()
        overviewSegment.clipsAdapter.notifyDataSetChanged()

        // The overview always; the episodes with a season to show, the clips when there are any.
        segmentedView.listener = this
        segmentedView.setSegments(listOfNotNull(
            getString(R.string.format_header_overview),
            getString(R.string.format_header_episodes).takeIf { seasons.isNotEmpty() },
            getString(R.string.format_header_clips).takeIf { overviewSegment.clipsAdapter.clips.isNotEmpty() }
        ))
        selectSegment(segmentedView.currentSegment)
    }
}
