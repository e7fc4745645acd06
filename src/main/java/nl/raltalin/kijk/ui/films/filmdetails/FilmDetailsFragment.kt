/*
 * Runs a film details page inside HomeActivity: it plays the film in the activity's shared player,
 * shows its details and ratings, and lists other films in a two-column grid. Film id, guid, title,
 * progress and player state come from the arguments built by the companion, or from a
 * PlayingMediaFilm saved in FilmDetailsViewModel.pendingRequests under a per-tab key. onCreateView
 * injects dependencies and gets the view models, and onViewCreated wires the views and observers.
 * onStart and onResume then restore state and fetch video and details, and onPause and onStop save
 * the position, reset view-model states and stop playback. Cast callbacks decide whether the film
 * plays locally or reuses the cast playlist.
 */
package nl.raltalin.kijk.ui.films.filmdetails

import analytics.AnalyticsEvent
import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnNextLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.facebook.shimmer.ShimmerFrameLayout
import java.lang.ref.WeakReference
import javax.inject.Inject
import logging.LoggerHolder
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.AppPreferences
import nl.raltalin.kijk.databinding.FragmentFilmDetailsBinding
import nl.raltalin.kijk.graphql.GetFilmsQuery
import nl.raltalin.kijk.listeners.OnFragmentActionListener
import nl.raltalin.kijk.listeners.OnScrollListener
import nl.raltalin.kijk.model.ProfileModel
import nl.raltalin.kijk.model.Rating
import nl.raltalin.kijk.model.Video
import nl.raltalin.kijk.model.playing.PlayingMediaFilm
import nl.raltalin.kijk.player.PlayerViewModel
import nl.raltalin.kijk.ui.activity.BaseActivity
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.adapter.FilmsAdapter
import nl.raltalin.kijk.ui.fragment.BaseFragment
import nl.raltalin.kijk.ui.fragment.KijkChromecastFragment
import nl.raltalin.kijk.ui.view.ExpandingView
import nl.raltalin.kijk.ui.view.StickyInfoView
import nl.raltalin.kijk.ui.viewmodel.UserViewModel
import nl.raltalin.kijk.ui.viewmodel.state.FormatOnWatchlistState
import nl.raltalin.kijk.ui.viewmodel.state.VideoState
import nl.raltalin.kijk.util.BundleUtils
import nl.raltalin.kijk.util.SkeletonUtils
import nl.raltalin.kijk.util.convertJsonToStringMap
import playback.PlaybackState
import tracking.TaqTracker
import nl.raltalin.kijk.ui.films.FilmsState


/** The expanding view's listener, under the name this page clears it by. */
private var ExpandingView.expandedInfoListener get() = listener; set(value) { listener = value }
/** The player's state as the playback observer reads it. */
private val PlaybackState.state get() = this
/** A new background from the player: the activity's window is drawn again. */
private fun updateBackground(activity: android.app.Activity) = activity.window.decorView.invalidate()
/** A changed cast button: the activity's menu is built again. */
private fun FilmDetailsFragment.invalidateMenu() = activity?.invalidateOptionsMenu()
/**
 * The fragment is the listener for the expanding info view, for taps in the other-films adapter
 * and for fragment actions, besides the cast hooks inherited from KijkChromecastFragment.
 */
class FilmDetailsFragment : KijkChromecastFragment(),
    ExpandingView.ExpandedInfoListener,
    FilmsAdapter.FilmsAdapterListener,
    OnFragmentActionListener {

    // Argument keys shared by the builders below and by onCreate, onStart and onResume, which read
    // them back.
    companion object {
        private const val EXTRA_FILM_ID: String = "EXTRA_FILM_ID"
        private const val EXTRA_FILM_GUID: String = "EXTRA_FILM_GUID"
        private const val EXTRA_FILM_TITLE: String = "EXTRA_FILM_TITLE"
        private const val EXTRA_FILM_PROGRESS: String = "EXTRA_FILM_PROGRESS"
        private const val EXTRA_TAB_ID: String = "EXTRA_TAB_ID"
        private const val EXTRA_PLAYER_STATE: String = "EXTRA_PLAYER_STATE"

        /**
         * Every value is stored with putSerializable; Strings and the Double are read back later
         * with getString and getDouble, and the player state through
         * BundleUtils.getSerializableCompat.
         */
        fun createArguments(
            filmId: String?,
            filmTitle: String?,
            filmGuid: String?,
            filmProgress: Double,
            tab: String,
            playerState: PlaybackState,
        ): Bundle {
            return Bundle().apply {
                putSerializable(EXTRA_FILM_ID, filmId)
                putSerializable(EXTRA_FILM_GUID, filmGuid)
                putSerializable(EXTRA_FILM_TITLE, filmTitle)
                putSerializable(EXTRA_FILM_PROGRESS, filmProgress)
                putSerializable(EXTRA_TAB_ID, tab)
                putSerializable(EXTRA_PLAYER_STATE, playerState)
            }
        }

        /**
         * Opens a film from the start in the playing state, for example as progress 0.0 with
         * PlaybackState.PLAYING.
         */
        fun createDefaultArguments(
            filmId: String?,
            filmTitle: String?,
            filmGuid: String?,
            tabId: String,
        ): Bundle {
            return createArguments(
                filmId, filmTitle, filmGuid,
                0.0, tabId, PlaybackState.PLAYING
            )
        }
    }

    // Chooses between removing and adding in onAction; it is not changed in this class.
    var isFavorite: Boolean = false
    var profile: ProfileModel? = null
    // Set true when another film is picked, false when loadFilm fetches, and recomputed in
    // onResume from the saved player state.
    var isPlaybackPending = false
    // Replaced in onCreate by "<tab>_film_details_" when a tab id argument is present.
    private var tabIdPrefix = "Films_film_details_"
    // Key into pendingRequests, the prefix plus the film id, e.g. tab "Films" and id "7" give
    // "Films_film_details_7"; rebuilt when another film is selected.
    private lateinit var _tabKey: String
    // Snapshot of this page's playback (guid, media id, position, state) that onPause stores in
    // pendingRequests and onResume copies back into the fields.
    var playingMedia: PlayingMediaFilm? = null
    var binding: FragmentFilmDetailsBinding? = null
    @Inject
    lateinit var taqManager: TAQManagerFilmDetails
    @Inject
    lateinit var skeletonUtils: SkeletonUtils
    @Inject
    lateinit var otherFilmsAdapter: FilmsAdapter
    var appPreferences: AppPreferences? = null
    var isLoggedIn: Boolean = false
    lateinit var _playerViewModel: PlayerViewModel
    private lateinit var _filmDetailsViewModel: FilmDetailsViewModel
    private lateinit var _userViewModel: UserViewModel
    lateinit var _otherFilmsShimmer: ShimmerFrameLayout
    var skeletonView: NestedScrollView? = null
    lateinit var _filmId: String
    lateinit var _filmGuid: String
    var filmTitle: String? = null
    // Playback position in seconds, used as the start offset when a playlist is loaded.
    var progressSeconds: Double = 0.0
    var playerState: PlaybackState = PlaybackState.PLAYING

    // Hands the playlist already held by the player view model to the activity for casting.
    override fun refreshCastState() {
        (activity as HomeActivity).startCasting(_playerViewModel.videoDataList as List<Video>)
    }

    override fun updatePosition(position: Long) {
        // The cast position arrives in milliseconds and counts only when the cast video is this
        // film, e.g. 90500 becomes 90.5; any other video resets progress to 0.0.
        progressSeconds = if (castHandler.getVideoId() == _filmGuid) position / 1000.0 else 0.0
        playingMedia?.position = progressSeconds
    }

    // When the view is not yet resumed, the reload waits: onResume sees castActive and calls
    // loadFilm then.
    override fun stopCastPlayback() {
        if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            loadFilm()
        } else {
            castActive = true
        }
    }

    // The activity is marked paused before the player view model starts the playlist at
    // progressSeconds; the player's size is measured after its next layout.
    fun loadPlaylist(videoDataList: List<Video>, autoPlay: Boolean) {
        activity?.let {
            (it as HomeActivity).isPaused = true
            it.showPlayer()
            _playerViewModel.loadPlaylist(
                videoDataList, progressSeconds,
                it.playerController, autoPlay
            )
            updatePlayerDimensions(it.playerView, it.playerController.playerState.isFullscreen)
        }
    }

    // If the cast device was playing this very film and its playlist is still held, that playlist
    // is loaded locally without autoplay; otherwise the video data is fetched again by guid.
    private fun loadFilm() {
        if (castHandler.getVideoId() == _filmGuid) {
            _playerViewModel.videoDataList?.let {
                loadPlaylist(it, false)
                return
            }
        }

        // An empty guid, as set in onStart when no guid was known, means there is nothing to
        // fetch.
        if (_filmGuid.isEmpty()) return
        isPlaybackPending = false
        _playerViewModel.fetchVideoData(_filmGuid)
    }

    // Content and app bar move by the same amount: the scroll listener passes scrollY, and 0
    // restores both.
    fun setToolbarOffset(value: Int) {
        (requireActivity() as HomeActivity).setContentTranslation(value)
        (requireActivity() as HomeActivity).setAppBarTranslation(value)
    }

    // Puts the sticky titles, arrow and expanding view back to their start, used when the page
    // stops and when another film is opened.
    private fun resetExpandingView() {
        binding!!.stickyInfoView.clearTitles()
        binding!!.stickyInfoView.resetArrow()
        binding!!.expandingView.apply {
            clExpandingPart.tag = true
            toggleExpanded()
        }
    }

    // The scroll listener set here is removed again in onStop, so it is set on every onStart.
    fun setupAppBar() {
        activity?.let {
            (it as HomeActivity).apply {
                setAppBarVisible(true)
                applyEdgePadding(true)
                showSystemBars()
                setTitleText(filmTitle)
                setPageTitle(filmTitle)
            }
        }
        binding!!.scrollView.setOnScrollChangeListener(object :
            OnScrollListener(requireContext()) {

            // Each scroll step shifts the toolbar by the total scroll and lets the sticky arrow
            // follow the scroll direction and expanded state.
            override fun onScrollPositionChanged(scrollY: Int, deltaY: Int) {
                setToolbarOffset(scrollY)
                binding!!.stickyInfoView.updateArrow(deltaY, binding!!.expandingView.isExpanded)
            }
        })
    }

    // The film being shown is filtered out of the list; an empty result leaves the adapter's old
    // items, but the shimmer is replaced by the grid in both cases.
    fun showOtherFilms(items: List<GetFilmsQuery.Item>) {
        if (items.isNotEmpty()) {
            val filteredItems = items.filter { it.id != _filmId }
            otherFilmsAdapter.items = filteredItems
            otherFilmsAdapter.notifyDataSetChanged()
        }

        skeletonUtils.showContent(_otherFilmsShimmer, binding!!.recyclerView)
    }

    // Measures the player view once it has been laid out; the normal height is only
    // taken over when the view is not taller than it is wide.
    private fun updatePlayerDimensions(playerView: View, isFullscreen: Boolean) {
        // doOnNextLayout runs the block once, after the view's next layout pass, so the measured
        // sizes are real.
        playerView.doOnNextLayout { view ->
            _playerViewModel.apply {
                val width = view.measuredWidth
                val height = view.measuredHeight
                if (isFullscreen) {
                    fullscreenWidth = width
                    fullscreenHeight = height
                } else {
                    normalWidth = width
                    // A portrait-shaped view keeps the earlier normal height: 1080x608 stores 608,
                    // while 400x700 leaves normalHeight unchanged.
                    normalHeight = if (height > width) normalHeight else height
                }
            }
        }
    }

    // Scrolls to the top whenever the info section opens or closes.
    override fun onExpandedChanged() {
        binding!!.scrollView.scrollTo(0, 0)
    }

    // Toggles the film's watchlist membership; the analytics event is sent only with a valid
    // session, and its name follows isFavorite as it is before the request.
    override fun onAction() {
        _filmGuid.let { filmGuid ->
            binding!!.expandingView.setCurrentFormat(filmGuid)

            if (sessionManager.isSessionValid()) {
                val tracker = taqManager.tracker
                val attributes = mapOf(
                    "c_section_id" to "player-cta",
                    "c_section_index" to 3,
                )
                TaqTracker.setAttributes(tracker, attributes, false, false)
                TaqTracker.trackEvent(
                    tracker,
                    AnalyticsEvent(
                        if (isFavorite) "remove_from_favorite" else "add_to_favorite",
                        "player_meta",
                        "player_meta",
                        null
                    )
                )
            }

            if (isFavorite) {
                _filmDetailsViewModel.removeFromWatchlist(filmGuid)
            } else {
                _filmDetailsViewModel.addToWatchlist(filmGuid)
            }
        }
    }

    // Everything happens in onCastUnavailable, the handler passed to showCastDialog, so the page
    // switches only when the film is not sent to a cast device.
    override fun onFilmSelected(film: GetFilmsQuery.Item, index: Int) {
        val handler = object : BaseFragment.CastEnabledDialogHandler {
            override fun onCastUnavailable() {
                val tracker = taqManager.tracker
                val filmTag = (filmTitle ?: "")
                // Tracking uses a one-based position, so index 0 is reported as 1.
                val index2 = index + 1
                val displayParams = mapOf(
                    "c_section_id" to "movie-index",
                    "c_section_index" to 1,
                    "c_section_item_id" to index2,
                ) + convertJsonToStringMap(film.metadata)

                TaqTracker.setAttributes(tracker, displayParams, false, false)
                TaqTracker.trackEvent(
                    tracker,
                    AnalyticsEvent("content_listing_click", "content_listing", filmTag, index2.toString())
                )

                // The page is reset before the new film's data is requested: position 0, toolbar
                // back, scroll to top.
                resetExpandingView()
                progressSeconds = 0.0
                setToolbarOffset(0)
                binding!!.scrollView.smoothScrollTo(0, 0)
                binding!!.stickyInfoView.clearTitles()

                film.id?.let {
                    _filmId = it
                    binding!!.expandingView.clearAddToKijkAction()
                    _filmDetailsViewModel.fetchFilmDetails(it)
                    // The pending entry under the old key is removed before the key is rebuilt
                    // from the new id; swapping these lines would drop the new film's entry
                    // instead.
                    _filmDetailsViewModel.pendingRequests.remove(_tabKey)
                    _tabKey = "$tabIdPrefix$_filmId"
                }

                film.guid?.let {
                    _filmGuid = it
                    // Marks that the requested video should start once its data arrives.
                    isPlaybackPending = true
                    _playerViewModel.fetchVideoData(it)
                }

                playerState = PlaybackState.PLAYING
                val title = film.title ?: ""
                filmTitle = title
                activity?.let {
                    (it as BaseActivity).apply {
                        setTitleText(title)
                        pageTitle = title
                    }
                }

                // With no ratings on the film, a default Rating is shown both in the page and in
                // the activity.
                val rating = Rating()
                film.ratings?.firstOrNull()?.let {
                    it.rating?.let { value -> rating.text = value }
                    it.subRatings?.let { items -> rating.items = items }
                }
                binding!!.expandingView.setRatings(rating)
                (activity as HomeActivity).setRatings(rating)
                binding!!.expandingView.setExpandingDescription(film.longDescription ?: "")
                // The old grid is emptied before fetchFilms, so showOtherFilms fills it with the
                // new result.
                otherFilmsAdapter.items = emptyList()
                otherFilmsAdapter.notifyDataSetChanged()
                _filmDetailsViewModel.fetchFilms()
            }

        }
        showCastDialog(film.title, handler)
    }

    // Both orientation callbacks measure the player as not fullscreen; only handleConfigChange
    // passes a fullscreen flag.
    override fun onLandscape() {
        activity?.let {
            (it as HomeActivity).apply {
                applyOrientationLayout(true)
                updatePlayerDimensions(playerView, false)
            }
        }
    }

    override fun onPortrait() {
        activity?.let {
            (it as HomeActivity).apply {
                applyOrientationLayout(false)
                updatePlayerDimensions(playerView, false)
            }
        }
    }

    // The tab key is fixed here, before any view exists; a missing film id turns into the text
    // "null" in the key.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString(EXTRA_TAB_ID)?.let {
            tabIdPrefix = "${it}_film_details_"
        }
        _tabKey = "$tabIdPrefix${arguments?.getString(EXTRA_FILM_ID)}"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val binding = FragmentFilmDetailsBinding.inflate(inflater, container, false)
        this.binding = binding

        // Field injection has to happen first, because the adapter and utilities it sets are used
        // from onViewCreated on.
        KijkApp.appComponent.injectFilmDetailsFragment(this)

        _userViewModel = ViewModelProvider(this)[UserViewModel::class.java]
        KijkApp.appComponent.injectUserViewModel(_userViewModel)

        _filmDetailsViewModel = ViewModelProvider(this)[FilmDetailsViewModel::class.java]
        KijkApp.appComponent.injectFilmDetailsViewModel(_filmDetailsViewModel)

        // The player view model is scoped to the activity, so its player state is shared with the
        // activity and other fragments; the other two live with this fragment.
        _playerViewModel = ViewModelProvider(requireActivity())[PlayerViewModel::class.java]
        KijkApp.appComponent.injectPlayerViewModel(_playerViewModel)

        return binding.root
    }

    // The listener and binding are released with the view; the activity's ratings view outlives
    // the fragment, so its timer is cancelled and the view hidden here.
    override fun onDestroyView() {
        super.onDestroyView()
        binding!!.expandingView.expandedInfoListener = null
        binding = null
        (activity as HomeActivity).binding.ratingsView.apply {
            timer?.cancel()
            timer = null
            visibility = View.GONE
        }
    }

    // While the player is IDLE its position is meaningless, so the last known progressSeconds is
    // kept; otherwise the player's position is taken.
    override fun onPause() {
        super.onPause()
        activity?.let {
            val activity = it as HomeActivity
            val currentPosition =
                if (activity.playerController.playerState.playbackState == PlaybackState.IDLE)
                    progressSeconds
                else
                    activity.playerController.playerState.positionInSeconds
            progressSeconds = currentPosition
            playerState = PlaybackState.PAUSED
            playingMedia?.apply {
                position = currentPosition
                playerState = PlaybackState.PAUSED
                // Saving under the tab key lets onResume restore the film, position and paused
                // state after the fragment comes back.
                _filmDetailsViewModel.pendingRequests[_tabKey] = this
            }
        }
        // LiveData hands its last value to new observers, so the states are reset to None so that
        // the old results are not handled again on return.
        _filmDetailsViewModel.filmDetailsState.value = FilmDetailsState.None()
        _filmDetailsViewModel.watchlistState.value = FormatOnWatchlistState.None()
        // Matched by the observe call at the start of onResume; without this, each resume would
        // add another observer.
        _playerViewModel.videoStateLiveData.removeObservers(this)
        _playerViewModel.videoStateLiveData.value = VideoState.None()
        _playerViewModel.cleanVideoData()
        if (castContext != null) {
            castHandler.removeCallback(castListener)
        }
    }

    override fun onResume() {
        super.onResume()
        // Observed with the fragment as owner, so the removeObservers(this) in onPause matches;
        // registered before the video is fetched below.
        _playerViewModel.videoStateLiveData.observe(this, FilmDetailsFragmentObserver(this, 0))
        // Session state is read again on each resume, since login may have changed while the page
        // was away.
        isLoggedIn = _userViewModel.sessionManager.isSessionValid()
        if (playingMedia == null)
            // Falls back to the entry saved in onPause under this tab's key.
            playingMedia = _filmDetailsViewModel.pendingRequests[_tabKey] as PlayingMediaFilm?

        playingMedia?.let {
            _filmGuid = it.guid
            _filmId = it.mediaId
            progressSeconds = it.position
            playerState = it.playerState
        }

        // A cast session ended while the page was not resumed, so the film is loaded now and the
        // flag cleared.
        if (castActive) {
            loadFilm()
            castActive = false
        } else {
            // Loads when a guid argument is still present, or when no cast device is connected.
            val shouldLoad = !arguments?.getString(EXTRA_FILM_GUID).isNullOrBlank() || !castHandler.isConnected
            if (shouldLoad) {
                isPlaybackPending = playingMedia?.playerState != PlaybackState.PAUSED
                activity?.let {
                    val homeActivity = it as HomeActivity
                    // The video is fetched again unless the saved state is PAUSED and the activity
                    // is paused without a player error; an ERROR state, set by the observer in
                    // onViewCreated, always refetches.
                    if (playingMedia?.playerState != PlaybackState.PAUSED
                        || !homeActivity.isPaused
                        || homeActivity.playerController.playerState.playbackState == PlaybackState.ERROR
                    )
                        _playerViewModel.fetchVideoData(_filmGuid)
                    // The guid argument is used once; later resumes rely on the saved state and
                    // the cast connection.
                    arguments?.remove(EXTRA_FILM_GUID)
                }
            }
        }

        // Details and other films are requested on every resume, whatever the playback outcome.
        _filmDetailsViewModel.fetchFilmDetails(_filmId)
        _filmDetailsViewModel.fetchFilms()

        // The expanding view's listener is set only while it has no click listeners.
        if (!binding!!.expandingView.hasOnClickListeners()) {
            binding!!.expandingView.setListener(this)
        }

        // Removed again in onPause when a cast context exists.
        castHandler.addCallback(castListener)
    }

    // The player is shown and its player and ad listeners registered here, then removed in onStop,
    // which keeps them paired per start.
    override fun onStart() {
        super.onStart()
        activity?.let {
            (it as HomeActivity).apply {
                showPlayer()
                _playerViewModel.registerPlayerListeners(playerController)
                _playerViewModel.registerAdListeners(playerController)
            }
            if (playingMedia == null) {
                arguments?.let { args ->
                    args.getString(EXTRA_FILM_ID)?.let { id -> _filmId = id }
                    args.getString(EXTRA_FILM_GUID)?.let { id -> _filmGuid = id }
                    args.getString(EXTRA_FILM_TITLE)?.let { id -> filmTitle = id }
                    // This branch runs only while playingMedia is null, so the result is the
                    // argument's progress, which getDouble gives as 0.0 when missing.
                    progressSeconds = args.getDouble(EXTRA_FILM_PROGRESS).let {
                        playingMedia?.position ?: it
                    }
                    playerState = BundleUtils.getSerializableCompat(args, EXTRA_PLAYER_STATE) as PlaybackState
                }

                // Without a known guid the snapshot holds an empty string, which loadFilm treats
                // as nothing to play.
                playingMedia = PlayingMediaFilm(
                    guid = if (this::_filmGuid.isInitialized) _filmGuid else "",
                    mediaId = _filmId,
                    position = progressSeconds,
                    playerState = playerState,
                )
            }
            setupAppBar()
            // A page view is sent on every start, with "title_none" when no title is known.
            taqManager.sendViewEvent(
                filmTitle ?: "title_none",
                "movie-detail-page",
                _filmId,
                sessionManager.isSessionValid(),
                false
            )
        }
    }

    // The position is read before playback stops, so the next start can resume from it; player
    // failures are logged and do not stop the reset below.
    override fun onStop() {
        super.onStop()
        activity?.let {
            (it as HomeActivity).apply {
                hideSettingsMenu()
                try {
                    playerController.playerState.let { state ->
                        progressSeconds = state.positionInSeconds
                        playerController.stopPlayback()
                    }

                    _playerViewModel.removePlayerListeners(playerController)
                    _playerViewModel.removeAdListeners(playerController)
                } catch (e: Exception) {
                    LoggerHolder.w()
                }

                // On phones the system bars come back and the player leaves its fullscreen state;
                // tablets are left as they are.
                if (!isTablet) {
                    setSystemBarsVisible(true)
                    try {
                        playerController.updateState(false, false)
                    } catch (e: Exception) {
                        LoggerHolder.w()
                    }
                }
            }
        }
        resetExpandingView()
        setToolbarOffset(0)
        // The scroll listener is dropped; setupAppBar sets a new one on the next start.
        binding!!.scrollView.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewBinding = binding!!
        viewBinding.stickyInfoView.apply {
            // The page uses only the top title, in caps and with the episode text size.
            getTitleView(StickyInfoView.TitleType.BOTTOM).visibility = View.GONE
            val textSize = resources.getDimension(R.dimen.sticky_info_episode_size)
            getTitleView(StickyInfoView.TitleType.TOP).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            styleTitle(2131099731, StickyInfoView.TitleType.TOP)
            getTitleView(StickyInfoView.TitleType.TOP).isAllCaps = true
            setListener(object : StickyInfoView.StickyListener {
                // The event label is chosen after the toggle, so "show" reports that the info is
                // now expanded.
                override fun onInfoClicked() {
                    viewBinding.expandingView.toggleExpanded()
                    TaqTracker.trackEvent(
                        taqManager.tracker,
                        AnalyticsEvent(
                            "player_meta_expand",
                            "player_meta",
                            if (viewBinding.expandingView.isExpanded) "show" else "hide",
                            null
                        )
                    )
                }
            })
        }

        _otherFilmsShimmer = binding!!.skeleton.root
        context?.let {
            // The skeleton grid is built from the series list item layout, shown while other films
            // load.
            skeletonView = skeletonUtils.createSkeletonGrid(it, R.layout.list_series_item)
        }
        context?.let {
            binding!!.recyclerView.apply {
                // Other films are shown two per row.
                layoutManager = GridLayoutManager(it, 2)
                adapter = otherFilmsAdapter
            }
        }
        // The adapter holds this fragment only weakly, so it does not keep the page alive after it
        // is gone.
        otherFilmsAdapter.recyclerViewRef = WeakReference(this)

        // The view model's states are handled by FilmDetailsFragmentObserver, one kind per state.
        _filmDetailsViewModel.filmDetailsState.observe(viewLifecycleOwner, FilmDetailsFragmentObserver(this, 4))
        _filmDetailsViewModel.filmsState.observe(viewLifecycleOwner, FilmDetailsFragmentObserver(this, 5))
        _filmDetailsViewModel.watchlistState.observe(viewLifecycleOwner, FilmDetailsFragmentObserver(this, 1))
        _playerViewModel.retryInfo.observe(viewLifecycleOwner, FilmDetailsFragmentObserver(this, 2))
        _playerViewModel.playbackStateLiveData.observe(viewLifecycleOwner, FilmDetailsFragmentObserver(this, 3))
        // Marks the saved media as failed, which makes onResume fetch the video again.
        _playerViewModel.playbackStateLiveData.observe(viewLifecycleOwner) {
            if (playingMedia != null && it.state == PlaybackState.ERROR) {
                playingMedia!!.playerState = PlaybackState.ERROR
            }
        }
        // Maps player view states onto this page: download progress feeds the expanding view, a
        // finished download resets it to 0, a background change redraws the window and a cast
        // button change rebuilds the menu.
        _playerViewModel.mutableStateView.observe(viewLifecycleOwner) {
            when (it) {
                is ViewState.None -> {}
                is ViewState.InProgress -> binding?.expandingView?.updateProgress(it.progress)
                is ViewState.Finished -> binding?.expandingView?.updateProgress(0)
                is ViewState.SetBackground -> activity?.apply { updateBackground(this) }
                is ViewState.CastButtonCast -> invalidateMenu()
            }
        }
    }


    // On reconnect the player's position is kept before content reloads, and the video is
    // refetched only if the player had failed; losing the connection shows a dialog instead.
    override fun onConnectionChanged(connected: Boolean) {
        if (connected) {
            (activity as HomeActivity).let {
                it.dismissErrorDialog()
                progressSeconds = it.playerController.playerState.positionInSeconds
                reloadContent()

                if (it.playerController.playerState.playbackState == PlaybackState.ERROR) {
                    playingMedia?.guid?.let { guid -> _playerViewModel.fetchVideoData(guid) }
                }
            }
        } else {
            (activity as BaseActivity).showNoInternetDialog()
        }
    }

    // Same two requests as at the end of onResume, for the film id currently shown.
    override fun reloadContent() {
        _filmDetailsViewModel.fetchFilmDetails(_filmId)
        _filmDetailsViewModel.fetchFilms()
    }

    // Only phones with the home toolbar visible react: landscape is treated as fullscreen, so the
    // toolbar resets and the player switches state before it is measured again.
    override fun handleConfigChange(newConfig: Configuration) {
        activity?.let {
            (it as HomeActivity).apply {
                if (this@FilmDetailsFragment.isHomeToolbarVisible() && !isTablet) {
                    val isFullscreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                    if (isFullscreen) {
                        setToolbarOffset(0)
                    }
                    playerController.updateState(isFullscreen, !isFullscreen)
                    updatePlayerDimensions(playerView, isFullscreen)
                }
            }
        }
    }
}
