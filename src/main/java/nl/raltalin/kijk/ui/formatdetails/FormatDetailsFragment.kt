/*
 * Runs one program format's detail page: a promotion header, a sticky info bar with an expandable
 * description and ratings, and tabbed overview, episodes and clips lists, with playback going
 * through the host HomeActivity's player. The lifecycle sets things up in order: onCreateView
 * binds the views and gets activity-scoped view models, onStart reads the arguments into fields
 * and records the episode to play in playingMediaFormat, onResume subscribes observers, fetches
 * the details and restores playback, and onPause and onStop save the progress and tear everything
 * down. Clicks in any list set pendingEpisodeGuid, mark the item as playing and ask
 * PlayerViewModel for its video data. The companion builds the argument Bundle that onStart reads
 * back.
 */
package nl.raltalin.kijk.ui.formatdetails

import analytics.AnalyticsEvent
import player.PlaybackState2
import tracking.TaqTracker

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Button

import androidx.core.view.doOnNextLayout
import androidx.core.view.updatePadding
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import java.lang.ref.WeakReference
import java.util.Locale

import javax.inject.Inject

import nl.raltalin.kijk.R
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.common.AppPreferences
import nl.raltalin.kijk.common.enums.HighlightedButtonTarget
import nl.raltalin.kijk.common.formatBroadcastDate
import nl.raltalin.kijk.common.formatTimestamp
import nl.raltalin.kijk.databinding.FragmentFormatDetailsBinding
import nl.raltalin.kijk.databinding.FragmentFormatOverviewSegmentBinding
import nl.raltalin.kijk.ui.adapter.FormatClipsAdapter
import nl.raltalin.kijk.ui.adapter.FormatEpisodesAdapter
import nl.raltalin.kijk.ui.adapter.FormatOverviewClipsAdapter
import nl.raltalin.kijk.ui.adapter.FormatOverviewEpisodesAdapter
import nl.raltalin.kijk.graphql.type.ImageMediaType
import nl.raltalin.kijk.graphql.type.ProgramType
import nl.raltalin.kijk.listeners.OnFragmentActionListener
import nl.raltalin.kijk.manager.CloudinaryManager
import nl.raltalin.kijk.manager.KijkRemoteConfigManager
import nl.raltalin.kijk.model.BaseSegmentData
import nl.raltalin.kijk.model.Clip
import nl.raltalin.kijk.model.ClipAdapterItem
import nl.raltalin.kijk.model.Episode
import nl.raltalin.kijk.model.EpisodeAdapterItem
import nl.raltalin.kijk.model.ProfileModel
import nl.raltalin.kijk.model.Rating
import nl.raltalin.kijk.ui.editorial.EditorialCommon
import nl.raltalin.kijk.model.playing.PlayingMediaFormat
import nl.raltalin.kijk.player.PlayerViewModel
import nl.raltalin.kijk.ui.activity.BaseActivity
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.adapter.EndlessScrollEventListener
import nl.raltalin.kijk.ui.editorial.EditorialRow
import nl.raltalin.kijk.ui.fragment.KijkChromecastFragment
import nl.raltalin.kijk.ui.view.ExpandingView
import nl.raltalin.kijk.ui.view.FilterView
import nl.raltalin.kijk.ui.view.FilteredSegment
import nl.raltalin.kijk.ui.view.OverviewFilteredSegment
import nl.raltalin.kijk.ui.view.PromotionView
import nl.raltalin.kijk.ui.view.SegmentedView
import nl.raltalin.kijk.ui.view.StickyInfoView
import nl.raltalin.kijk.ui.view.editorial.HighlightedSectionView
import nl.raltalin.kijk.ui.viewmodel.state.FormatOnWatchlistState
import nl.raltalin.kijk.ui.viewmodel.state.VideoState
import nl.raltalin.kijk.util.BundleUtils
import nl.raltalin.kijk.util.SkeletonUtils
import nl.raltalin.kijk.util.UIUtils
import nl.raltalin.kijk.util.handleHighlightedButtonClick

/** The promotion's title view, under the name this page reads it by. */
private val nl.raltalin.kijk.databinding.PromotionViewBinding.promotionTitle get() = title

/** The lists' and rows' selection, under the names this page marks the playing video by. */
private val FormatEpisodesAdapter.items get() = episodes
/**
 * Returns the guid only when the item is a ClipAdapterItem and null for any other segment data; a
 * member named guid on the static type takes precedence over this extension.
 */
private val BaseSegmentData.guid get() = (this as? ClipAdapterItem)?.guid
/**
 * The indicator that highlightSelectedVideo hides on the previously selected holder; the three
 * aliases below give the same name for the other adapters.
 */
private val FormatEpisodesAdapter.ItemViewHolder.playingIndicator get() = selectionIndicator
private val FormatClipsAdapter.ItemViewHolder.playingIndicator get() = selectionIndicator
private val FormatOverviewEpisodesAdapter.ViewHolder.playingIndicator get() = selectionIndicator
private val FormatOverviewClipsAdapter.ViewHolder.playingIndicator get() = selectionIndicator
/**
 * Overview adapters mark a video by guid through setSelectedGuid; these two aliases are what
 * highlightSelectedVideo calls.
 */
private fun FormatOverviewEpisodesAdapter.selectVideo(guid: String) = setSelectedGuid(guid)
private fun FormatOverviewClipsAdapter.selectVideo(guid: String) = setSelectedGuid(guid)
/** The playlist as this page hands it on (the video state's videoData), loaded as the player's video data. */
@Suppress("UNCHECKED_CAST")
private fun nl.raltalin.kijk.player.PlayerViewModel.loadPlaylist(data: List<*>, resetTime: Double, playerManager: p2.b_2, isLoop: Boolean) =
    loadPlaylist(data as List<nl.raltalin.kijk.player.VideoData>, resetTime, playerManager, isLoop)
/**
 * Passing null clears every overview row highlight; passing a row index keeps only that row
 * marked.
 */
private fun OverviewFilteredSegment.highlightRow(rowIndex: Int?) = resetRowsExcept(rowIndex)
/**
 * The overview's row container, where EditorialRow children are looked up by their index tag and
 * highlighted sections are re-inserted.
 */
private val FragmentFormatOverviewSegmentBinding.overviewContainer get() = lnlyThirdContainer
private val FragmentFormatOverviewSegmentBinding.overviewScrollView get() = nsvOverview
/**
 * Inserts a highlighted section at a given child index, so handleConfigChange can rebuild one in
 * place without changing the order of the rows.
 */
private fun OverviewFilteredSegment.addHighlightedSection(
    section: EditorialCommon.HighlightedSectionEditorialItem, index: Int
) = addSectionView(section, index)

/** Other members under the names this page reads them by. */
private var EndlessScrollEventListener.previousTotalItemCount: Int
    get() = previousItemCount
    set(value) { previousItemCount = value }
/**
 * onStop sets this to null so the expanding view no longer calls back into a stopped fragment.
 */
private var ExpandingView.infoListener get() = listener; set(value) { listener = value }
/**
 * Each click on the filter view toggles the options open or closed, not only open.
 */
private fun FilterView.showFilterOptions() = toggleExpansion()
private val FormatDetailsFragment.remoteConfigManager get() = remoteConfig

/**
 * Acts as the listener for the tab strip, filter clicks, the expanding info view, both list
 * segments and the watchlist action, and overrides the cast hooks of KijkChromecastFragment.
 */
class FormatDetailsFragment :
    KijkChromecastFragment(),
    SegmentedView.SegmentViewListener,
    View.OnClickListener,
    ExpandingView.ExpandedInfoListener,
    FilteredSegment.SegmentListener,
    OnFragmentActionListener,
    OverviewFilteredSegment.SegmentListener {

    /**
     * Assigned in onStart only when the arguments hold BUNDLE_FORMAT_ID; reading it before then
     * throws UninitializedPropertyAccessException, and every details, episodes and clips fetch
     * passes it.
     */
    lateinit var formatId: String

    /**
     * Emptied on every tab or filter change, so nothing carries over from the previous selection.
     */
    val pendingItems: ArrayList<Any> = ArrayList()

    val segmentItems = ArrayList<BaseSegmentData>()

    /**
     * Origin tab read from BUNDLE_TAB_ID; selectedTab and tabKey both return it.
     */
    var tabId: String? = null

    /**
     * Set in onCreateView; methods that read it with !! must run after that and throw otherwise.
     */
    var binding: FragmentFormatDetailsBinding? = null

    var formatTitle: String? = null

    /**
     * Cast directly to ProgramType from BUNDLE_FORMAT_TYPE, so any other stored type there throws
     * ClassCastException.
     */
    var formatType: ProgramType? = null

    var formatSlug: String? = null

    /**
     * Guid of the video to play, from the arguments, playingMediaFormat or a click; compared with
     * the cast handler's current guid to decide whether cast position and playlist apply.
     */
    var pendingEpisodeGuid: String? = null

    /**
     * onAction does nothing while this is null.
     */
    var watchlistGuid: String? = null

    /**
     * Filter title picked in the FilterView; while null the episodes tab fetches nothing and
     * onLoadMore skips loading.
     */
    var selectedFilter: String? = null

    var episodeSeason: String? = null

    var lastEpisodeTitle: String? = null

    /**
     * Decides whether onAction removes from or adds to the watchlist and which tracking event it
     * sends.
     */
    var onWatchlist = false

    lateinit var expandingView: ExpandingView

    lateinit var segmentedView: SegmentedView

    lateinit var filterViewFormat: FilterView

    /**
     * The list shared by the episodes and clips tabs; its segmentType decides which adapter
     * highlightSelectedVideo updates.
     */
    lateinit var currentFiltered: FilteredSegment

    lateinit var overviewSegment: OverviewFilteredSegment

    lateinit var nsvFormatDetails: NestedScrollView

    lateinit var playerViewModel: PlayerViewModel

    lateinit var formatDetailsViewModel: FormatDetailsViewModel

    lateinit var promotionView: PromotionView

    lateinit var stickyInfoView: StickyInfoView

    var pendingTitle: String? = null
    var pendingEpisode: Episode? = null
    var promotionUrl: String? = null
    /**
     * Together with promotionUrl, lets the orientation callbacks reload the promotion image as
     * poster or thumbnail.
     */
    var imageMediaType = ImageMediaType.INVALID

    lateinit var kijkApp: KijkApp

    var profileModel: ProfileModel? = null

    /**
     * While true, onPause leaves playbackProgress, playerState and playingMediaFormat untouched.
     */
    var keepPlayer = false

    /**
     * Stored record of the episode to resume: onStart builds it with the guid in mimeType, season
     * in url, progress in bitrate and state in drmConfig, and onResume reads the same fields back.
     */
    var playingMediaFormat: PlayingMediaFormat? = null

    /**
     * PAUSED unless the arguments or playingMediaFormat say otherwise; onResume only autoplays
     * when this is not PAUSED.
     */
    var playerState: PlaybackState2? = PlaybackState2.PAUSED

    /**
     * -1 means the playing video is marked in the segment lists; any other value is the tag of the
     * overview row to highlight instead.
     */
    var selectedIndex = -1

    /**
     * Start position handed to loadPlaylist; updatePosition writes it in seconds and onPause
     * copies the player's position into it.
     */
    var playbackProgress: Double = 0.0

    var autoPlay: Boolean = false

    /**
     * The filter view is shown on the episodes tab only when this exceeds 1.
     */
    var filterCount: Int = 0

    /**
     * Set from HomeActivity.isLoggedIn on every resume.
     */
    var lockedOrientation = false

    var hasTabletLayout = false

    @Inject
    lateinit var taqManager: TAQManagerFormatDetails

    @Inject
    lateinit var cloudinaryManager: CloudinaryManager

    @Inject
    lateinit var skeletonUtils: SkeletonUtils

    @Inject
    lateinit var appPreferences: AppPreferences

    /**
     * Created in onViewCreated and replaced by resetScrollListener; attachScrollListener installs
     * whichever instance is current.
     */
    lateinit var onNsvScrollListener: NsvScrollListener

    /**
     * When resumed, local playback starts at once; otherwise castActive makes onResume call
     * startPlayerIfNeeded and then clear the flag.
     */
    override fun stopCastPlayback() {
        if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            // Start local playback
            startPlayerIfNeeded()
        } else {
            // Prepare for playback when we resume
            castActive = true
        }
    }

    /**
     * position arrives in milliseconds and is stored in seconds, but only while the cast plays
     * this page's pending guid; for another video it becomes 0 so that video's position is not
     * reused. Example: 90500 ms gives 90.5.
     */
    override fun updatePosition(position: Long) {
        // Result will be in seconds
        val progress = if (castHandler.currentGuid() == pendingEpisodeGuid) {
            position.toDouble() / 1000
        } else {
            0.0
        }
        playbackProgress = progress
        // Kept in the stored record too, so a later onResume restores the same position.
        playingMediaFormat?.bitrate = progress
    }

    /**
     * Hands the current playlist to the activity to cast; the cast to HomeActivity throws if
     * another activity hosts the page.
     */
    override fun refreshCastState() {
        // Start cast playback
        val parent = activity ?: return
        (parent as HomeActivity).startCasting(playerViewModel.videoDataList)
    }

    /**
     * Marks the activity paused, shows the player, loads the list starting at playbackProgress
     * with autoStart as the last loadPlaylist argument, then fits the content under the player.
     */
    fun startPlayback(state: List<*>, autoStart: Boolean) {
        val parent = activity ?: return
        val home = parent as HomeActivity
        home.isPaused = true
        showPlayerLayout()
        playerViewModel.loadPlaylist(
            state,
            playbackProgress,
            home.playerController,
            autoStart
        )
        // Fullscreen is passed as landscape, so the content gets no top padding while the player
        // covers the screen.
        updatePlayerDimensions(home, home.playerController.playerState.isFullscreen)
    }

    /**
     * Waits for the player's next layout because its height is only known then. Example: a 600 px
     * tall player gives a top padding of 600 in portrait and 0 in landscape.
     */
    fun updatePlayerDimensions(home: HomeActivity, isLandscape: Boolean) {
        home.playerView.doOnNextLayout { playerView ->
            // Keep the content below the player once its size is known
            nsvFormatDetails.updatePadding(top = if (isLandscape) 0 else playerView.height)
        }
    }

    /**
     * Starting paging again from page 0 before re-selecting the current tab makes the new filter
     * fetch from the start instead of continuing the old filter's pages.
     */
    override fun onTitleSelected(title: String?) {
        selectedFilter = title
        val scrollListener = currentFiltered.listenerRef.get() as EndlessScrollEventListener?
        if (scrollListener != null) {
            scrollListener.previousTotalItemCount = 0
            scrollListener.currentPage = 0
            scrollListener.loading = true
        }
        pendingItems.clear()
        // Re-running the current tab is what triggers the refetch with the new filter.
        selectSegment(segmentedView.currentSegment)
    }

    /**
     * Tabs are matched on their localized resource strings, so a segment text matching none of the
     * three does nothing beyond clearing pendingItems.
     */
    fun selectSegment(segment: String?) {
        pendingItems.clear()
        when (segment) {
            resources.getString(R.string.format_header_overview) -> {
                // No spinner for overview fragment
                currentFiltered.visibility = View.GONE
                overviewSegment.visibility = View.VISIBLE
                filterViewFormat.visibility = View.GONE
            }
            resources.getString(R.string.format_header_episodes) -> {
                // Scrolling the overview back to the top first means it opens at the top when
                // shown again.
                overviewSegment.binding.overviewScrollView.scrollTo(0, 0)
                overviewSegment.visibility = View.GONE
                currentFiltered.visibility = View.VISIBLE
                // Invalid title selected, no need to fetch
                val title = selectedFilter ?: return
                // Need to show filter view
                if (filterCount > 1) {
                    filterViewFormat.visibility = View.VISIBLE
                }
                // Shows the skeleton, resets paging to page 0 and fetches the first page, so
                // results replace rather than extend the earlier list.
                currentFiltered.refreshSkeleton()
                val scrollListener = currentFiltered.listenerRef.get() as EndlessScrollEventListener?
                if (scrollListener != null) {
                    scrollListener.previousTotalItemCount = 0
                    scrollListener.currentPage = 0
                    scrollListener.loading = true
                }
                formatDetailsViewModel.fetchEpisodes(0, formatId, title)
            }
            resources.getString(R.string.format_header_clips) -> {
                overviewSegment.binding.overviewScrollView.scrollTo(0, 0)
                overviewSegment.visibility = View.GONE
                currentFiltered.visibility = View.VISIBLE
                // No spinner for clips fragment
                filterViewFormat.visibility = View.GONE
                // Reads QUERY_LIMIT from the KIJK_CLIPS_TOGGLE remote config value and caps it at
                // 100. Example: 250 becomes 100, 40 stays 40.
                val limit = KijkRemoteConfigManager.getIntParameter(
                    remoteConfigManager.remoteConfig.getString("KIJK_CLIPS_TOGGLE"),
                    "QUERY_LIMIT"
                ).coerceAtMost(100)
                formatDetailsViewModel.fetchClips(formatId, limit)
            }
        }
    }

    /**
     * Fills the sticky bar and the expanding view for one episode and pushes the same ratings to
     * the activity's navigation bar.
     */
    fun showEpisodeInfo(item: Episode) {
        val season = item.tvSeasonEpisodeNumber
        // Get item title, fallback to season and episode number if empty
        stickyInfoView.setTitle(item.title, StickyInfoView.TitleType.TOP)
        // Falls back to a season/episode label only when the title is null or empty and both
        // numbers exist. Example: seasonNumber 2, tvSeasonEpisodeNumber 5 format
        // R.string.format_obj_season_number with (2, 5).
        if (item.title.isNullOrEmpty() && season != null) {
            val number = item.seasonNumber
            if (number != null) {
                val text = resources.getString(R.string.format_obj_season_number, number, season)
                stickyInfoView.setTitle(text, StickyInfoView.TitleType.TOP)
            }
        }
        // Without a context the middle line becomes an empty string instead of a date.
        val date = context?.let { formatBroadcastDate(it, item.epgDate.formatTimestamp(), false) }
        stickyInfoView.setTitle(date ?: "", StickyInfoView.TitleType.MIDDLE)
        // Fields stay at Rating's defaults when the episode has no rating or sub-ratings.
        val ratings = Rating()
        if (null != item.rating) {
            ratings.rating = item.rating
        }
        if (null != item.subRatings) {
            ratings.ratingItems = item.subRatings
        }
        // Set ratings in expandingView
        expandingView.setRatings(ratings)
        // Set ratings in navigation bar
        (activity as HomeActivity).setRatings(ratings)
        // Set episode description
        expandingView.setExpandingDescription(item.longDescription)
    }

    /**
     * Reuses the loaded playlist without autostart when the cast is on the pending guid and a
     * playlist exists; otherwise fetches the pending guid's data with autoPlay false, and does
     * nothing for a null or empty guid.
     */
    fun startPlayerIfNeeded() {
        if (castHandler.currentGuid() == pendingEpisodeGuid) {
            val videoDataList = playerViewModel.videoDataList
            if (videoDataList != null) {
                startPlayback(videoDataList, false)
                return
            }
        }
        val guid = pendingEpisodeGuid
        if (!guid.isNullOrEmpty()) {
            autoPlay = false
            playerViewModel.fetchVideoData(guid)
        }
    }

    // Helper function to check if promotion view is visible
    fun isPromotionVisible(): Boolean =
        promotionView.visibility == View.VISIBLE

    // Marks the playing video in the segment lists, or in the overview row that was clicked
    /** The click handlers' names for the tab, the scroll reset and the highlight. */
    val selectedTab: String? get() = tabId
    /** The injected remote-config handler under the name the clips tab reads it by. */
    val remoteConfigManager get() = remoteConfig
    /** HomeActivity's names: the flag it sets on up navigation, and the tab key it reads. */
    var restoreFormatDetails = false
    val tabKey: String? get() = tabId
    /**
     * Swaps in a fresh NsvScrollListener through the companion helper.
     */
    fun resetScrollListener() = Companion.resetScrollListener(this)
    fun highlightSelectedItem(guid: String) = highlightSelectedVideo(guid)

    /**
     * With selectedIndex -1, marks the guid in the visible list adapter and the overview's own
     * lists and clears all row highlights; otherwise highlights overview row selectedIndex, marks
     * the guid in that row and clears the selection everywhere else.
     */
    fun highlightSelectedVideo(guid: String) {
        val rowIndex = selectedIndex
        var position = -1
        if (rowIndex == -1) {
            val filteredSegment = binding!!.filteredSegment
            when (filteredSegment.segmentType) {
                FilteredSegment.FormatSegmentType.EPISODE -> {
                    val episodeAdapter = filteredSegment.episodeAdapter
                    // position stays -1 when the guid is not among the loaded pages, so nothing is
                    // rebound.
                    position = episodeAdapter.items.indexOfFirst { it?.guid == guid }
                    // Runs only when the selection changes; picking the already selected item
                    // leaves everything as it is.
                    if (episodeAdapter.selectedGuid != guid) {
                        episodeAdapter.selectedGuid = guid
                        // The old holder is cleared by hand and the new position rebound, so the
                        // adapter's binding draws the new mark.
                        episodeAdapter.selectedHolder?.let {
                            it.itemView.setBackgroundResource(0)
                            it.playingIndicator.visibility = View.INVISIBLE
                        }
                        if (position >= 0) {
                            episodeAdapter.notifyItemChanged(position)
                        }
                    }
                }
                FilteredSegment.FormatSegmentType.CLIP -> {
                    val clipAdapter = filteredSegment.clipAdapter
                    position = clipAdapter.items.indexOfFirst { it.guid == guid }
                    if (clipAdapter.selectedGuid != guid) {
                        clipAdapter.selectedGuid = guid
                        clipAdapter.selectedHolder?.let {
                            it.itemView.setBackgroundResource(0)
                            it.playingIndicator.visibility = View.INVISIBLE
                        }
                        if (position >= 0) {
                            clipAdapter.notifyItemChanged(position)
                        }
                    }
                }
                else -> {}
            }
            overviewSegment.episodesAdapter.selectVideo(guid)
            overviewSegment.clipsAdapter.selectVideo(guid)
            overviewSegment.highlightRow(null)
        } else {
            overviewSegment.highlightRow(rowIndex)
            // Rows are found through their Int tag; when no row has that tag only the highlight is
            // applied.
            val row = overviewSegment.binding.overviewContainer.findViewWithTag<EditorialRow>(rowIndex)
            if (row != null) {
                row.episodesAdapter.selectVideo(guid)
                row.clipsAdapter.selectVideo(guid)
            }
            // Clears the list adapters' holder and guid so a later list pick is treated as a
            // change.
            val filteredSegment = binding!!.filteredSegment
            when (filteredSegment.segmentType) {
                FilteredSegment.FormatSegmentType.EPISODE -> {
                    val episodeAdapter = filteredSegment.episodeAdapter
                    episodeAdapter.selectedHolder?.let {
                        it.itemView.setBackgroundResource(0)
                        it.playingIndicator.visibility = View.INVISIBLE
                    }
                    episodeAdapter.selectedHolder = null
                    episodeAdapter.selectedGuid = null
                }
                FilteredSegment.FormatSegmentType.CLIP -> {
                    val clipAdapter = filteredSegment.clipAdapter
                    clipAdapter.selectedHolder?.let {
                        it.itemView.setBackgroundResource(0)
                        it.playingIndicator.visibility = View.INVISIBLE
                    }
                    clipAdapter.selectedHolder = null
                    clipAdapter.selectedGuid = null
                }
                else -> {}
            }
            // The overview's top-level lists lose their mark too, leaving only the chosen row
            // marked.
            val episodesAdapter = overviewSegment.episodesAdapter
            episodesAdapter.selectedHolder?.let {
                it.playingIndicator.visibility = View.INVISIBLE
            }
            episodesAdapter.selectedHolder = null
            episodesAdapter.selectedGuid = null
            val clipsAdapter = overviewSegment.clipsAdapter
            clipsAdapter.selectedHolder?.let {
                it.playingIndicator.visibility = View.INVISIBLE
            }
            clipsAdapter.selectedHolder = null
            clipsAdapter.selectedGuid = null
        }
    }

    /** Transitions to home navigation bar.  */
    fun updateHomeNavigation(translation: Int) {
        (requireActivity() as HomeActivity).setContentTranslation(translation)
        (requireActivity() as HomeActivity).setAppBarTranslation(translation)
    }

    /**
     * Scrolling passes true to also clear the sticky titles; a tap on the info bar passes false
     * and keeps them. The expanding part's tag is set to true before each toggle.
     */
    fun updateExpandingState(isThumbnail: Boolean) {
        if (isThumbnail) {
            stickyInfoView.clearTitles()
        }
        stickyInfoView.resetArrow()
        expandingView.clExpandingPart.tag = true
        expandingView.toggleExpanded()
    }

    /**
     * Removing first keeps repeated calls, from onViewCreated and onResume, from stacking
     * observers on the same LiveData.
     */
    fun observeState() {
        playerViewModel.mutableStateView.removeObservers(viewLifecycleOwner)
        playerViewModel.mutableStateView.observe(
            viewLifecycleOwner,
            FormatDetailsObserver(this, 5)
        )
    }

    /**
     * Resets the activity's title, page title, app bar, padding and system bars, then installs the
     * current scroll listener.
     */
    fun attachScrollListener() {
        activity@ (activity as HomeActivity?)?.run {
            setTitleText("")
            pageTitle = formatTitle ?: ""
            if (hasTabletLayout) {
                setAppBarVisible(true)
                applyEdgePadding(true)
                showSystemBars()
            } else {
                setAppBarVisible(true)
                applyEdgePadding(true)
                showSystemBars()
            }
        }
        nsvFormatDetails.setOnScrollChangeListener(onNsvScrollListener)
    }

    /**
     * Goes through the connection check, then navigates like a highlight click, with filmUrl as
     * the slug.
     */
    override fun onFilmSelected(filmId: String?, filmUrl: String?, filmTitle: String?) {
        checkConnection(filmTitle) {
            onHighlightClicked(filmId, filmUrl, filmTitle)
        }
    }

    /**
     * Does nothing when detached; otherwise swaps the promotion header for the player and the
     * sticky info bar.
     */
    fun showPlayerLayout() {
        val activity = activity ?: return
        promotionView.visibility = View.GONE
        (activity as HomeActivity).showPlayer()
        stickyInfoView.visibility = View.VISIBLE
    }

    /**
     * A clip without a guid does nothing; selectedIndex is left as it is, so the mark goes
     * wherever the last mode points.
     */
    override fun onClipSelected(
        clip: Clip,
        isConnected: Boolean,
        currentIndex: Int,
        indexStart: Int,
        requestUrl: String?
    ) {
        checkConnection(clip.title) {
            val guid = clip.guid ?: return@checkConnection
            pendingEpisodeGuid = guid
            autoPlay = true
            highlightSelectedVideo(guid)
            playerViewModel.fetchVideoData(guid)
        }
    }

    /**
     * The onWatchlist property already generates a JVM setter named setOnWatchlist(boolean), so
     * this function needs another JVM name to avoid the clash.
     */
    @JvmName("updateOnWatchlist")
    fun setOnWatchlist(add: Boolean) {
        onWatchlist = add
        if (add) {
            expandingView.setAddToKijkStatus(add)
        } else {
            expandingView.setAddToKijkStatus(add)
        }
    }

    /**
     * Only episode "see all" links are tracked; the tab whose tag equals the title is then
     * selected, and nothing happens when no tab has that tag.
     */
    override fun onSeeAllClicked(title: String, requestUrl: String?, isClip: Boolean) {
        if (!isClip) {
            TaqTracker.trackEvent(
                taqManager.tracker,
                AnalyticsEvent("content_listing_more", "content_listing", requestUrl, null)
            )
        }
        // Find tab view with matching tag
        val child = segmentedView.findViewWithTag<View>(title)
        if (child != null) {
            // Trigger tab switch
            segmentedView.changeSegment(child, false)
        }
    }

    override fun onSegmentSelected(
        text: String,
        fromTabClick: Boolean,
        fromButtonClick: Boolean
    ) {
        i6.a_2.a.t("FormatDetailsFragment")
        w0.k_2.j()
        // Only button-driven switches are tracked, with the label lowercased under Locale.ROOT.
        // Example: "Clips" gives "format | clips".
        if (!fromTabClick && fromButtonClick) {
            val label = text.lowercase(Locale.ROOT)
            TaqTracker.trackEvent(
                taqManager.tracker,
                AnalyticsEvent("menu_click", "menu", "format | $label", null)
            )
        }
        // User selected a tab
        selectSegment(text)
    }

    /**
     * Returns before the connection check when detached, since the fallback label needs a context.
     */
    override fun onEpisodeSelected(
        item: Episode,
        isConnected: Boolean,
        currentIndex: Int,
        indexStart: Int,
        requestUrl: String?
    ) {
        val context = context ?: return
        checkConnection(item.title ?: item.getSeasonEpisodeLabel(context)) {
            val guid = item.guid ?: return@checkConnection
            pendingEpisodeGuid = guid
            autoPlay = true
            highlightSelectedVideo(guid)
            playerViewModel.fetchVideoData(guid)
        }
    }

    override fun onExpandedChanged() {
        // Reset scroll in NestedScrollView
        nsvFormatDetails.scrollTo(0, 0)
    }

    override fun onButtonClicked(
        webUrl: String,
        highlightedButtonTarget: HighlightedButtonTarget
    ) {
        handleHighlightedButtonClick(webUrl, highlightedButtonTarget)
    }

    /**
     * Only the episodes tab pages; the page number comes from the endless scroll listener, and
     * loading stops while no filter is set.
     */
    override fun onLoadMore(page: Int) {
        when (segmentedView.currentSegment) {
            resources.getString(R.string.format_header_episodes) -> {
                val title = selectedFilter
                if (title != null) {
                    formatDetailsViewModel.fetchEpisodes(page, formatId, title)
                }
            }
            resources.getString(R.string.format_header_clips) -> {
            }
        }
    }

    /**
     * Resets selectedIndex to -1 so the list item, not an overview row, gets marked before
     * fetching the video.
     */
    override fun onItemClicked(item: BaseSegmentData, position: Int) {
        when (item.formatType) {
            FilteredSegment.FormatSegmentType.EPISODE -> {
                val episodeItem = item as EpisodeAdapterItem
                checkConnection(episodeItem.title ?: episodeItem.seasonEpisodeLabel) {
                    val guid = item.guid ?: return@checkConnection
                    selectedIndex = -1
                    pendingEpisodeGuid = guid
                    autoPlay = true
                    highlightSelectedVideo(guid)
                    playerViewModel.fetchVideoData(guid)
                }
            }

            FilteredSegment.FormatSegmentType.CLIP -> {
                val clipItem = item as ClipAdapterItem
                checkConnection(clipItem.title) {
                    val guid = item.guid ?: return@checkConnection
                    selectedIndex = -1
                    pendingEpisodeGuid = guid
                    autoPlay = true
                    highlightSelectedVideo(guid)
                    playerViewModel.fetchVideoData(guid)
                }
            }

            // Banner and film items are ignored here.
            FilteredSegment.FormatSegmentType.BANNER,
            FilteredSegment.FormatSegmentType.FILM -> {
                // Banners and films are not handled in format details
            }
        }
    }

    /**
     * Lays the list out vertically, uses the poster image while the promotion shows, and
     * reattaches the scroll listener unless the player is fullscreen.
     */
    override fun onLandscape() {
        val activity = activity ?: return
        activity@ (activity as HomeActivity).run {
            applyOrientationLayout(true)
            currentFiltered.setOrientation(RecyclerView.VERTICAL)
            if (isTablet()) {
                promotionView.setTabletLayout(Configuration.ORIENTATION_LANDSCAPE)
            }
            if (isPromotionVisible()) {
                promotionUrl?.let {
                    promotionView.setPosterImage(it, imageMediaType)
                }
            }
            if (!isFullscreen) {
                attachScrollListener()
            }
            updatePlayerDimensions(this, false)
        }
    }

    /**
     * Lays the list out horizontally and uses the thumbnail image while the promotion shows; the
     * scroll listener is reattached in every case.
     */
    override fun onPortrait() {
        activity@ (activity as HomeActivity?)?.run {
            applyOrientationLayout(false)
            currentFiltered.setOrientation(RecyclerView.HORIZONTAL)
            if (isPromotionVisible()) {
                if (isTablet()) {
                    promotionView.setTabletLayout(Configuration.ORIENTATION_PORTRAIT)
                }
                promotionUrl?.let {
                    promotionView.setThumbnailImage(it, imageMediaType)
                }
            }
            updatePlayerDimensions(this, false)
        }
        attachScrollListener()
    }

    /**
     * Releases the player before opening the other format, whose arguments start paused with the
     * origin tab "Home".
     */
    override fun onHighlightClicked(
        relatedFormatId: String?,
        relatedFormatSlug: String?,
        title: String?
    ) {
        // Navigate to another format when user clicks on highlight
        (activity as? HomeActivity?)?.releasePlayer()
        val args = createArgs(
            relatedFormatId,
            relatedFormatSlug,
            "Home",
            title,
            playerState = PlaybackState2.PAUSED
        )
        findNavController().navigate(R.id.showFormatDetails, args)
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.filter_view) {
            filterViewFormat.showFilterOptions()
        }
    }

    /**
     * View models come from the activity's ViewModelProvider, so they are shared with the activity
     * and outlive this view; without an activity they stay uninitialized and later use throws.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate view and bind to layout
        val view = inflater.inflate(R.layout.fragment_format_details, container, false)
        binding = FragmentFormatDetailsBinding.bind(view)
        // Get player ViewModel
        val home = activity as HomeActivity?
        if (home != null) {
            playerViewModel = ViewModelProvider(home)[PlayerViewModel::class.java]
            KijkApp.appComponent.injectPlayerViewModel(playerViewModel)
            formatDetailsViewModel = ViewModelProvider(home)[FormatDetailsViewModel::class.java]
            KijkApp.appComponent.injectFormatDetailsViewModel(formatDetailsViewModel)
        }
        // Sizes are applied in pixels because getDimension already converts the dimension
        // resources to pixels.
        val rootLayout = binding!!.root
        stickyInfoView = rootLayout.findViewById(R.id.sticky_info_view)
        expandingView = rootLayout.findViewById(R.id.expanding_view)
        nsvFormatDetails = rootLayout.findViewById(R.id.nsv_format_details)
        // Update text size of body to match views
        val bodySize = resources.getDimension(R.dimen.format_details_body_text)
        stickyInfoView.getTitleView(StickyInfoView.TitleType.TOP)
            .setTextSize(TypedValue.COMPLEX_UNIT_PX, bodySize)
        val subtitleSize = resources.getDimension(R.dimen.expand_info_subtitle_text)
        stickyInfoView.getTitleView(StickyInfoView.TitleType.MIDDLE)
            .setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize)
        // Collapse title info bottom title
        stickyInfoView.getTitleView(StickyInfoView.TitleType.BOTTOM).visibility = View.GONE
        // Apply styles to text
        stickyInfoView.styleTitle(
            android.R.color.white,
            StickyInfoView.TitleType.TOP
        )
        stickyInfoView.styleTitle(
            R.color.white1,
            StickyInfoView.TitleType.MIDDLE
        )
        // Disable all caps
        stickyInfoView.getTitleView(StickyInfoView.TitleType.TOP).isAllCaps = false
        stickyInfoView.getTitleView(StickyInfoView.TitleType.BOTTOM).isAllCaps = false
        // Tapping the info bar toggles the description without clearing the titles.
        stickyInfoView.setListener(
            object : StickyInfoView.StickyInfoListener {
                override fun onInfoClicked() {
                    this@FormatDetailsFragment.updateExpandingState(false)
                }
            }
        )
        segmentedView = rootLayout.findViewById(R.id.segmented_view)
        filterViewFormat = rootLayout.findViewById(R.id.filter_view)
        currentFiltered = rootLayout.findViewById(R.id.filtered_segment)
        overviewSegment = rootLayout.findViewById(R.id.overview_segment)
        promotionView = rootLayout.findViewById(R.id.promotion_view)
        KijkApp.appComponent.injectPromotionView(promotionView)
        promotionView.findViewById<Button>(R.id.promotion_btn).text =
            getString(R.string.promotion_watch_now)
        // Setup multi line promotion text
        promotionView.binding.promotionTitle.apply {
            setSingleLine(false)
            maxLines = 3
            ellipsize = TextUtils.TruncateAt.END
        }
        // The watch button goes through the same resume-or-fetch path as cast stop.
        promotionView.setListener(
            object : PromotionView.PromotionViewListener {
                override fun onWatchClicked() {
                    this@FormatDetailsFragment.startPlayerIfNeeded()
                }
            }
        )
        return binding!!.root
    }

    /**
     * Stops and drops the activity's ratings timer and hides its ratings view, so it does not keep
     * running for a page that is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        activity@ (activity as HomeActivity).binding.run {
            ratingsView.timer?.cancel()
            ratingsView.timer = null
            ratingsView.visibility = View.GONE
        }
    }

    /**
     * Unless keepPlayer is set, stores the player's position as progress; when the player is IDLE
     * its position is not used and the previous playbackProgress is kept. The record is saved as
     * PAUSED, so the next onResume does not autoplay on its own.
     */
    override fun onPause() {
        super.onPause()
        // Stop player if we're not returning to this fragment
        if (!keepPlayer) {
            (activity as HomeActivity?)?.let { home ->
                var progress = home.playerController.playerState.position
                if (home.playerController.playerState.playbackState == PlaybackState2.IDLE) {
                    progress = playbackProgress
                }
                playbackProgress = progress
                playerState = PlaybackState2.PAUSED
                // Save content state when the user leaves the screen
                playingMediaFormat?.run {
                    bitrate = progress
                    drmConfig = PlaybackState2.PAUSED
                }
            }
        }
        // Fragment is going into background, no need to observe
        val homeActivity = activity as BaseActivity?
        formatDetailsViewModel.detailsState.removeObservers(this)
        formatDetailsViewModel.clipsState.removeObservers(this)
        formatDetailsViewModel.episodesState.removeObservers(this)
        formatDetailsViewModel.watchlistState.removeObservers(this)
        playerViewModel.videoStateLiveData.removeObservers(this)
        playerViewModel.playbackStateLiveData.removeObservers(this)
        playerViewModel.run {
            // Reset VideoState
            videoStateLiveData.value = VideoState.None()
            videoDataList = null
            synchronized(lock) {
            }
        }
        // Remove cast listener
        if (castSession != null) {
            // The cast listener is only removed when a cast session exists.
            castHandler.removeCastListener(castListener)
        }
        // Same reset for the details, lists and watchlist states, so the next resume starts from
        // None.
        formatDetailsViewModel.clipsState.value = FormatClipsState.None()
        formatDetailsViewModel.episodesState.value = FormatEpisodesState.None()
        formatDetailsViewModel.watchlistState.value = FormatOnWatchlistState.None()
        formatDetailsViewModel.detailsState.value = FormatDetailsState.None()
        // Detaching the list's listener stops callbacks while the page is paused; onResume sets it
        // again.
        binding!!.filteredSegment.listener = null
        overviewSegment.binding.overviewScrollView.scrollTo(0, 0)
    }

    /**
     * Observers are attached before fetchDetails so its result is delivered, then the stored
     * episode is restored.
     */
    override fun onResume() {
        super.onResume()
        val homeActivity = requireActivity() as HomeActivity
        attachScrollListener()
        formatTitle?.let {
            promotionView.setTitle(it)
        }
        formatDetailsViewModel.detailsState.observe(this, FormatDetailsObserver(this, 0))
        playerViewModel.videoStateLiveData.observe(this, FormatDetailsObserver(this, 6))
        playerViewModel.playbackStateLiveData.observe(this, FormatDetailsObserver(this, 1))
        formatDetailsViewModel.episodesState.observe(this, FormatDetailsObserver(this, 4))
        formatDetailsViewModel.clipsState.observe(this, FormatDetailsObserver(this, 3))
        formatDetailsViewModel.watchlistState.observe(this, FormatDetailsObserver(this, 2))
        observeState()
        // Fetch the format details
        formatDetailsViewModel.fetchDetails(formatId, formatSlug, false)
        // Restores guid, season, progress and state from the stored record into the fields the
        // playback code reads.
        playingMediaFormat?.let { state ->
            val guid = state.mimeType
            pendingEpisodeGuid = guid
            episodeSeason = state.url
            playbackProgress = state.bitrate
            playerState = state.drmConfig ?: PlaybackState2.PAUSED
            // A cast that stopped while the page was away resumes locally here, and clearing the
            // flag stops it from running twice.
            if (castActive) {
                // Resume playback with the most recently stored progress
                startPlayerIfNeeded()
                // Prevent execution below
                castActive = false
            } else {
                val episodeGuid = arguments?.getString(BUNDLE_EPISODE_GUID)
                // Playback is considered only for an explicit episode argument, or when the home
                // toolbar is hidden and nothing is casting.
                if (!episodeGuid.isNullOrBlank() ||
                    (!isHomeToolbarVisible() && !castHandler.isCasting())
                ) {
                    val currentState = playerState
                    // Example: a stored PAUSED state gives autoPlay false, and the video is
                    // fetched only if the activity is not paused or its player is in ERROR.
                    autoPlay = currentState != PlaybackState2.PAUSED
                    // Pass in the guid of the episode to be played
                    if (currentState != PlaybackState2.PAUSED || !homeActivity.isPaused ||
                        homeActivity.playerController.playerState.playbackState == PlaybackState2.ERROR
                    ) {
                        playerViewModel.fetchVideoData(guid)
                    }
                    // Removing the argument keeps later resumes from treating the same episode as
                    // newly requested.
                    arguments?.remove(BUNDLE_EPISODE_GUID)
                }
            }
            // Any stored episode shows the player layout, even when nothing was fetched.
            showPlayerLayout()
        }
        pendingEpisode?.let(::showEpisodeInfo)
        lockedOrientation = homeActivity.isLoggedIn()
        // Sets the expanding listener only when none is attached yet.
        if (!expandingView.hasOnClickListeners()) {
            expandingView.setListener(this)
        }
        // Weak references let the segments call back without keeping the fragment reachable.
        currentFiltered.setSegmentListener(WeakReference(this))
        overviewSegment.setSegmentListener(WeakReference(this))
        castHandler.addCastListener(castListener)
        filterViewFormat.setOnClickListener(this)
        filterViewFormat.setListener(
            object : FilterView.FilterListener {
                override fun onTitleSelected(title: String?) {
                    this@FormatDetailsFragment.onTitleSelected(title)
                }
            }
        )
    }

    /**
     * Injects dependencies, registers player and ad listeners, releases the player and shows the
     * promotion, then copies the arguments into fields.
     */
    override fun onStart() {
        super.onStart()
        (activity as HomeActivity?)?.let { home ->
            kijkApp = home.applicationContext as KijkApp
            KijkApp.appComponent.injectFormatDetailsViewModel(formatDetailsViewModel)
            KijkApp.appComponent.injectFormatDetailsFragment(this)
            KijkApp.appComponent.injectFilteredSegment(currentFiltered)
            KijkApp.appComponent.injectOverviewFilteredSegment(overviewSegment)
            KijkApp.appComponent.injectFilterView(filterViewFormat)
            KijkApp.appComponent.injectSegmentedView(segmentedView)
            playerViewModel.registerPlayerListeners(home.playerController)
            playerViewModel.registerAdListeners(home.playerController)
            activity?.apply {
                (this as HomeActivity).releasePlayer()
                stickyInfoView.visibility = View.GONE
                promotionView.visibility = View.VISIBLE
            }
        }
        attachScrollListener()
        arguments?.apply {
            getString(BUNDLE_FORMAT_ID)?.let {
                formatId = it
            }
            getString(BUNDLE_TAB_ID)?.let {
                tabId = it
            }
            getString(BUNDLE_FORMAT_TITLE)?.let {
                formatTitle = it
            }
            getString(BUNDLE_FORMAT_SLUG)?.let {
                formatSlug = it
            }
            get(BUNDLE_FORMAT_TYPE)?.let { item ->
                formatType = item as ProgramType
            }
        }
        // Episode arguments are read only when nothing is stored yet, so a page coming back keeps
        // its own record.
        if (playingMediaFormat == null) {
            arguments?.apply {
                // Set arguments when we are opening a specific episode
                getString(BUNDLE_EPISODE_SEASON)?.let {
                    episodeSeason = it
                    // The season is removed once read and applied only once; the guid stays for
                    // onResume's explicit-episode check.
                    remove(BUNDLE_EPISODE_SEASON)
                }
                getString(BUNDLE_EPISODE_GUID)?.let {
                    pendingEpisodeGuid = it
                }
                val progress = getDouble(BUNDLE_FORMAT_PROGRESS, 0.0)
                // Argument progress is taken only when none is set and it is positive;
                // playingMediaFormat is null in this branch, so the argument value is used.
                if (playbackProgress == 0.0 && progress > 0.0) {
                    playbackProgress = playingMediaFormat?.bitrate ?: progress
                    remove(BUNDLE_FORMAT_PROGRESS)
                }
                // Becomes null when the arguments hold no player state.
                playerState = BundleUtils.getSerializableCompat(this, BUNDLE_PLAYER_STATE) as PlaybackState2?
            }
            // Store the episode data so it can be played when we return to the fragment
            if (!(pendingEpisodeGuid.isNullOrEmpty() && episodeSeason.isNullOrEmpty())) {
                playingMediaFormat = PlayingMediaFormat(
                    pendingEpisodeGuid ?: "",
                    episodeSeason ?: "",
                    playbackProgress,
                    playerState
                )
            }
        }
        // Track view
        val isLoggedIn = sessionManager.isLoggedIn
        // Sends the page view with "none" as title when the format title is missing.
        taqManager.sendViewEvent(
            formatTitle ?: VIEW_DATA_NONE,
            VIEW_NAME,
            formatId,
            isLoggedIn,
            false
        )
    }

    /**
     * Stops playback and saves the controller position before stopping it; failures in these
     * controller calls are caught so the rest of onStop still runs.
     */
    override fun onStop() {
        super.onStop()
        (activity as HomeActivity?)?.let { home ->
            home.stopPlayback()
            try {
                val controller = home.playerController
                playbackProgress = controller.playerState.position
                controller.stop()
                playerViewModel.unregisterPlayerListeners(controller)
                playerViewModel.unregisterAdListeners(controller)
            } catch (e: Exception) {
                w0.k_2.o()
            }
            // On phones the orientation is locked and the player's state is updated with both
            // flags false.
            if (!home.isTablet()) {
                home.setOrientationLocked(true)
                try {
                    home.playerController.updateState(false, false)
                } catch (e: Exception) {
                    w0.k_2.o()
                }
            }
        }
        // Resets the expanding view, moves the navigation back and removes the scroll listener, so
        // nothing reacts while stopped.
        updateExpandingState(false)
        updateHomeNavigation(0)
        if (this::expandingView.isInitialized) {
            expandingView.infoListener = null
        }
        updateHomeNavigation(0)
        nsvFormatDetails.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
    }

    /**
     * Screen size is updated before the scroll listener, which reads the touch slop from this
     * context.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        UIUtils.updateScreenSize(requireContext())
        onNsvScrollListener = NsvScrollListener(this, requireContext())
        observeState()
    }

    /**
     * Back online, the details are refetched with the flag true, and the stored episode is fetched
     * again when the player shows an error.
     */
    override fun onConnectionChanged(isConnected: Boolean) {
        if (isConnected) {
            val home = activity as HomeActivity
            home.hideOfflineMessage()
            playbackProgress = home.playerController.playerState.position
            formatDetailsViewModel.fetchDetails(formatId, formatSlug, true)
            if (!isPromotionVisible() &&
                home.playerController.playerState.playbackState == PlaybackState2.ERROR
            ) {
                playingMediaFormat?.let {
                    playerViewModel.fetchVideoData(it.mimeType)
                }
            }
        } else {
            (activity as BaseActivity).showOfflineMessage()
        }
    }

    /**
     * Rebuilds each highlighted section at its own index for the new configuration; removing and
     * re-adding at index i keeps the child count and order.
     */
    override fun handleConfigChange(newConfig: Configuration) {
        val home = activity as HomeActivity? ?: return
        val segmentBinding = overviewSegment.binding
        val childCount = segmentBinding.overviewContainer.childCount
        for (i in 0 until childCount) {
            val container = segmentBinding.overviewContainer
            val child = container.getChildAt(i)
            if (child is HighlightedSectionView) {
                val sectionData = child.editorialSectionData
                if (sectionData != null) {
                    // Re-add the highlighted section for the new configuration
                    container.removeView(child)
                    overviewSegment.addHighlightedSection(sectionData, i)
                }
            }
        }
        // Only on phones with the home toolbar visible: landscape moves the navigation away and
        // sets the top padding to 0, and updateState gets landscape and its opposite.
        if (isHomeToolbarVisible() && !home.isTablet()) {
            val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
            if (isLandscape) {
                updateHomeNavigation(0)
            }
            updatePlayerDimensions(home, isLandscape)
            home.playerController.updateState(isLandscape, !isLandscape)
        }
    }

    override fun reloadContent() {
        formatDetailsViewModel.fetchDetails(formatId, formatSlug, false)
    }

    /**
     * Adds or removes by watchlistGuid depending on onWatchlist; the event uses the state before
     * this call. Example: false sends addToWatchlist and "add_to_favorite".
     */
    override fun onAction() {
        val itemId = watchlistGuid ?: return
        if (onWatchlist) {
            formatDetailsViewModel.removeFromWatchlist(itemId)
        } else {
            formatDetailsViewModel.addToWatchlist(itemId)
        }
        // Only logged-in users are tracked, under section "player-cta" at index 3.
        if (sessionManager.isLoggedIn) {
            val wasOnWatchlist = onWatchlist
            val tracker = taqManager.tracker
            TaqTracker.setParameters(
                tracker,
                mapOf<String, Any>(
                    "c_section_id" to "player-cta",
                    "c_section_index" to 3
                ),
                false,
                false
            )
            TaqTracker.trackEvent(
                tracker,
                AnalyticsEvent(
                    if (wasOnWatchlist) "remove_from_favorite" else "add_to_favorite",
                    "player_meta",
                    "player_meta",
                    null
                )
            )
        }
    }

    /**
     * Collapses the sticky info when the page scrolls down by more than the touch slop, and keeps
     * the home navigation moved away on every scroll.
     */
    class NsvScrollListener(
        fragment: FormatDetailsFragment,
        context: Context
    ) : NestedScrollView.OnScrollChangeListener {

        /**
         * Held weakly so the view's listener does not keep a destroyed fragment reachable; once it
         * is gone, scroll events do nothing.
         */
        private val fragmentRef: WeakReference<FormatDetailsFragment?> = WeakReference(fragment)

        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

        override fun onScrollChange(
            v: NestedScrollView,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int
        ) {
            fragmentRef.get()?.run {
                // Example: a slop of 8 px and a scroll from 100 to 120 gives 20, which collapses;
                // 100 to 105 does not, and upward scrolls never do.
                if (stickyInfoView.visibility == View.VISIBLE && scrollY - oldScrollY > touchSlop) {
                    updateExpandingState(true)
                }
                // Always make sure the nav bar is off screen
                updateHomeNavigation(0)
            }
        }
    }

    /**
     * Argument keys shared by createArgs and onStart, with overloads that map each caller's
     * parameter names and order onto createArgs.
     */
    companion object {

        private const val VIEW_NAME = "format-detail-page"

        private const val VIEW_DATA_NONE = "none"

        const val BUNDLE_TAB_ID = "EXTRA_TAB_ID"

        const val BUNDLE_FORMAT_ID = "EXTRA_FORMAT_ID"

        const val BUNDLE_FORMAT_SLUG = "EXTRA_FORMAT_SLUG"

        const val BUNDLE_FORMAT_TITLE = "EXTRA_FORMAT_TITLE"

        const val BUNDLE_EPISODE_SEASON = "EXTRA_EPISODE_SEASON"

        const val BUNDLE_EPISODE_GUID = "EXTRA_EPISODE_GUID"

        const val BUNDLE_FORMAT_PROGRESS = "EXTRA_FORMAT_PROGRESS"

        const val BUNDLE_PLAYER_STATE = "EXTRA_PLAYER_STATE"

        const val BUNDLE_FORMAT_TYPE = "EXTRA_FORMAT_TYPE"

        /** createArgs as the search tabs call it (episode tab, program tab). */
        fun createBundle(
            formatId: String?,
            formatSlug: String?,
            tabId: String?,
            formatTitle: String?,
            formatSeasonId: String,
            episodeGuid: String,
            progress: Double,
            playerState: PlaybackState2,
        ) = createArgs(formatId, formatSlug, tabId, formatTitle, formatSeasonId, episodeGuid, progress, playerState)

        /** createArgs as the continue-watching page calls it. */
        fun createDefaultArguments(
            formatId: String?,
            formatSlug: String?,
            tabId: String?,
            formatTitle: String?,
            formatSeasonId: String,
            episodeGuid: String,
            progress: Double,
            playerState: PlaybackState2,
        ) = createArgs(formatId, formatSlug, tabId, formatTitle, formatSeasonId, episodeGuid, progress, playerState)

        /**
         * Maps assetId to the format id, tabName to the tab and screenName to the title, starting
         * at startAtSeconds.
         */
        fun buildBundle(assetId: String?, formatSlug: String?, tabName: String?, screenName: String?, startAtSeconds: Double) =
            createArgs(assetId, formatSlug, tabName, screenName, progress = startAtSeconds)

        /**
         * Writes every key except the season, which is written only when non-empty; the guid is
         * always written, even "", so onStart may read an empty guid.
         */
        fun createArgs(
            formatId: String?,
            formatSlug: String?,
            tabId: String?,
            formatTitle: String?,
            formatSeasonId: String = "",
            episodeGuid: String = "",
            progress: Double = 0.0,
            playerState: PlaybackState2 = PlaybackState2.PAUSED,
            type: ProgramType = ProgramType.UNKNOWN__
        ): Bundle {
            val bundle = Bundle()
            bundle.putSerializable(BUNDLE_FORMAT_ID, formatId)
            bundle.putSerializable(BUNDLE_TAB_ID, tabId)
            bundle.putSerializable(BUNDLE_FORMAT_TITLE, formatTitle)
            // Leaving an empty season out keeps getString returning null in onStart, so
            // episodeSeason keeps its value.
            if (formatSeasonId.isNotEmpty()) {
                bundle.putSerializable(BUNDLE_EPISODE_SEASON, formatSeasonId)
            }
            bundle.putSerializable(BUNDLE_EPISODE_GUID, episodeGuid)
            bundle.putSerializable(BUNDLE_FORMAT_PROGRESS, progress)
            bundle.putSerializable(BUNDLE_PLAYER_STATE, playerState)
            bundle.putSerializable(BUNDLE_FORMAT_SLUG, formatSlug)
            bundle.putSerializable(BUNDLE_FORMAT_TYPE, type)
            return bundle
        }

        // createArgs under the names and argument orders its callers use.
        fun createArguments(
            formatId: String?,
            slug: String?,
            currentTab: String?,
            formatTitle: String?,
            initialSeason: String = "",
            initialEpisode: String = "",
            progress: Double = 0.0,
            playerState: PlaybackState2 = PlaybackState2.PAUSED,
        ) = createArgs(formatId, slug, currentTab, formatTitle, initialSeason, initialEpisode, progress, playerState)

        /**
         * Passes no season and starts at position with playbackState.
         */
        fun createArguments(
            formatId: String?,
            slug: String?,
            currentTab: String?,
            formatTitle: String?,
            guid: String = "",
            position: Double = 0.0,
            playbackState: PlaybackState2,
        ) = createArgs(formatId, slug, currentTab, formatTitle, "", guid, position, playbackState)

        /**
         * A null progress becomes 0.0.
         */
        fun createArguments(
            id: String?,
            slug: String?,
            origin: String?,
            title: String?,
            guid: String,
            progress: Double?,
            playState: PlaybackState2,
        ) = createArgs(id, slug, origin, title, "", guid, progress ?: 0.0, playState)

        /**
         * The title comes before the tab here, unlike createArgs.
         */
        fun createBundle(
            formatId: String?,
            formatTitle: String?,
            currentTab: String?,
            slug: String?,
            playbackState: PlaybackState2,
        ) = createArgs(formatId, slug, currentTab, formatTitle, playerState = playbackState)

        /**
         * Sends a null slug and turns the type string into a ProgramType; null is treated as an
         * empty string.
         */
        fun createDefaultArguments(
            formatId: String?,
            type: String?,
            location: String?,
            formatTitle: String?,
            playbackState: PlaybackState2,
        ) = createArgs(
            formatId, null, location, formatTitle, playerState = playbackState,
            type = ProgramType.fromRawValue(type.orEmpty())
        )

        /**
         * Passes no season and starts startGuid at startPosition.
         */
        fun createDefaultArguments(
            formatId: String?,
            slug: String?,
            tabId: String?,
            formatTitle: String?,
            startGuid: String,
            startPosition: Double,
            playerState: PlaybackState2,
        ) = createArgs(formatId, slug, tabId, formatTitle, "", startGuid, startPosition, playerState)

        /**
         * Detaches the old listener first so only the new one receives scroll events, then stores
         * and attaches it.
         */
        @JvmStatic
        fun resetScrollListener(fragment: FormatDetailsFragment) {
            fragment.nsvFormatDetails.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
            val listener = NsvScrollListener(fragment, fragment.requireContext())
            fragment.onNsvScrollListener = listener
            fragment.nsvFormatDetails.setOnScrollChangeListener(listener)
        }
    }

}
