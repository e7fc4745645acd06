/*
 * Shows the films index as a grid under a promotion banner, fetching both through FilmsViewModel
 * on every resume and clearing the states on pause. LiveData observers copy promotion and
 * watchlist results into fields: the image URL, the media type and the profile. The rotation
 * handlers and the banner's dismiss callback read those fields later. Column counts come from
 * screen size and orientation, and shimmer skeletons for both orientations are prebuilt. A film
 * click goes through the cast dialog first, and only when casting is unavailable is it tracked and
 * the details page opened.
 */
package nl.raltalin.kijk.ui.films

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.facebook.shimmer.ShimmerFrameLayout
import java.lang.ref.WeakReference
import javax.inject.Inject
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.scrollToTop
import nl.raltalin.kijk.databinding.FragmentFilmsBinding
import nl.raltalin.kijk.graphql.GetFilmsQuery
import nl.raltalin.kijk.graphql.type.ImageMediaType
import nl.raltalin.kijk.listeners.OnScrollListener
import nl.raltalin.kijk.listeners.PromotionViewListener
import nl.raltalin.kijk.model.ProfileModel
import nl.raltalin.kijk.ui.activity.BaseActivity
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.adapter.FilmsAdapter
import nl.raltalin.kijk.ui.fragment.BaseFragment
import nl.raltalin.kijk.ui.films.filmdetails.FilmDetailsFragment
import nl.raltalin.kijk.ui.viewmodel.UserViewModel
import nl.raltalin.kijk.ui.viewmodel.state.FormatOnWatchlistState
import nl.raltalin.kijk.util.SkeletonUtils
import nl.raltalin.kijk.util.convertJsonToStringMap
import trackingevents.AnalyticsEvent
import trackinghelpers.TaqTracker

/** The first promotion's image, as the page keeps it for redrawing after a rotation. */
private val FilmsPromotionState.Success.imageUrl get() = response.promotions?.firstOrNull()?.imageMedia?.firstOrNull()?.url
/**
 * Reads the type from the same first image of the first promotion as imageUrl, giving null when
 * there are no promotions or images.
 */
private val FilmsPromotionState.Success.imageMediaType get() = response.promotions?.firstOrNull()?.imageMedia?.firstOrNull()?.type

/**
 * Receives the adapter's film clicks through FilmsAdapterListener. Its injected fields are filled
 * in onCreateView, so nothing may read them before that runs.
 */
class FilmsFragment : BaseFragment(), FilmsAdapter.FilmsAdapterListener {

    /**
     * Gets a page view event on every onStart, with the profile id and the toolbar page title.
     */
    @Inject
    lateinit var taqManager: TAQManagerFilms

    /** The injected remote-config handler under the name the state handler reads it by. */
    val remoteConfig2 get() = remoteConfig

    @Inject
    lateinit var filmsAdapter: FilmsAdapter

    /**
     * Set in onViewCreated from the skeleton binding. Its visibility decides whether a rotation
     * redraws the shimmer with the other orientation's skeleton.
     */
    lateinit var filmsShimmer: ShimmerFrameLayout

    @Inject
    lateinit var skeletonUtils: SkeletonUtils

    /**
     * Scoped to this fragment through ViewModelProvider(this) and created in onCreateView before
     * injection runs.
     */
    lateinit var filmsViewModel: FilmsViewModel
    private lateinit var userViewModel: UserViewModel

    /**
     * Both skeletons are built once in onViewCreated, and only when a context is present.
     */
    lateinit var portraitShimmerSkeleton: NestedScrollView
    lateinit var landscapeShimmerSkeleton: NestedScrollView
    /**
     * Holds the first promotion image URL from the latest promotion Success. The rotation handlers
     * pass it to the banner.
     */
    var sectionTitle: String? = null
    /**
     * Stays INVALID until the first promotion Success replaces it.
     */
    var imageMediaType: ImageMediaType? = ImageMediaType.INVALID

    /**
     * Latest profile from a watchlist Success. While it is null, dismissing the promotion always
     * adds the film to the watchlist, because the containsGuid check cannot be true.
     */
    var profileModel: ProfileModel? = null

    /** The signed-in viewer's profile, as the page view names it. */
    private val cleeng get() = sessionManager
    /**
     * Exposes the session manager's userId as the profile id sent with the page view event.
     */
    private val nl.raltalin.kijk.manager.SessionManager.profileId: String? get() = userId

    /** The profile a watchlist change leaves: the cached one, whose guids the state handler updates. */
    private val FormatOnWatchlistState.Success.profile: ProfileModel? get() = profileModel

    private var _binding: FragmentFilmsBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding = FragmentFilmsBinding.inflate(inflater, container, false)
        filmsViewModel = ViewModelProvider(this).get(FilmsViewModel::class.java)
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // Injection runs here, before onViewCreated, which depends on injected filmsAdapter and
        // skeletonUtils. The two ViewModel instances fetched just above are the ones handed to the
        // component.
        KijkApp.appComponent.injectFilmsFragment(this)
        KijkApp.appComponent.injectFilmsViewModel(filmsViewModel)
        KijkApp.appComponent.injectUserViewModel(userViewModel)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        super.onPause()

        // The observers act only on Success. Resetting every state to None means nothing stale
        // reaches them when they become active again, and onResume then fetches fresh data.
        with(filmsViewModel) {
            filmsState.value = FilmsState.None()
            watchlistState.value = FormatOnWatchlistState.None()
            promotionState.value = FilmsPromotionState.None()
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetches on every resume, not only on first creation, because onPause cleared the states.
        filmsViewModel.fetchFilms()
        filmsViewModel.fetchPromotion()
    }

    /**
     * Set panel title, scroll listener and taq tracking
     */
    override fun onStart() {
        super.onStart()

        (activity as HomeActivity?)?.apply {
            setEdgePaddingVisible(false)
            setAppBarVisible(true)
            showSystemBars()
            pageTitle = getString(R.string.home_bottom_navigation_bar_films)
            setToolbarTitle(getString(R.string.home_bottom_navigation_bar_films))
            updateToolbar()
        }
        // Each scroll change shifts the home activity's content and app bar by the scrolled
        // amount. onStop resets both to 0 and removes this listener.
        binding.nestedScrollView.setOnScrollChangeListener(
            object : OnScrollListener(requireContext()) {
                override fun onScrollPositionChanged(scrolledAmount: Int, maxScrollAmount: Int) {
                    (requireActivity() as HomeActivity).applyScrollTranslation(scrolledAmount)
                    (requireActivity() as HomeActivity).setAppBarTranslation(scrolledAmount)
                }
            })

        (activity as HomeActivity?)?.releasePlayer()

        (activity as HomeActivity?)?.let {
            // Runs after pageTitle is set above, so the event carries the films title.
            taqManager.sendViewEvent(
                cleeng.profileId, it.pageTitle, TAQ_FILMS_PAGE_TYPE
            )
        }
    }

    override fun onStop() {
        super.onStop()
        (requireActivity() as HomeActivity).apply {
            // Resets the translations and scroll position so this page's scroll offset does not
            // carry over to the next screen.
            applyScrollTranslation(0)
            setAppBarTranslation(0)
        }
        binding.nestedScrollView.smoothScrollTo(0, 0)
        // The cast picks the NestedScrollView overload, because a bare null would match both it
        // and the View overload.
        binding.nestedScrollView.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        KijkApp.appComponent.injectPromotionView(binding.promotionView)
        binding.promotionView.setListener(object : PromotionViewListener {
            // Toggles the watchlist for the first promotion's film: it is removed if the cached
            // profile already contains its guid and added otherwise. Nothing happens when there
            // are no promotions.
            override fun onPromotionDismissed() {
                filmsViewModel.filmsPromotions?.getOrNull(0)
                    ?.let { promotion ->
                        val guid = promotion.filmGuid
                        if (profileModel?.containsGuid(guid) == true)
                            filmsViewModel.removeFromWatchlist(guid)
                        else
                            filmsViewModel.addToWatchlist(guid)
                    }
            }

            override fun onPromotionData(metadata: Map<*, *>) {
                // The metadata argument is not used. Details always open for the first promotion,
                // with the Films tab id.
                filmsViewModel.filmsPromotions?.getOrNull(0)
                    ?.let { promotion ->
                        val arguments = FilmDetailsFragment.createDefaultArguments(
                            promotion.filmId,
                            promotion.filmTitle,
                            promotion.filmGuid, FRAGMENT_FILMS
                        )
                        findNavController().navigate(R.id.filmsDetailFragment, arguments)
                    }
            }
        })

        filmsShimmer = binding.skeletonBinding.root
        context?.apply {
            // The portrait skeleton has 4 columns on large screens and 2 otherwise, while the
            // landscape one always has 5.
            portraitShimmerSkeleton = skeletonUtils.createSkeletonGrid(
                this,
                R.layout.skeleton_grid_poster,
                if (resources.getBoolean(R.bool.is_large_screen))
                    COLUMN_COUNT_PORTRAIT_LARGE
                else
                    COLUMN_COUNT_PORTRAIT,
                null
            )

            landscapeShimmerSkeleton = skeletonUtils.createSkeletonGrid(
                this,
                R.layout.skeleton_grid_poster,
                COLUMN_COUNT_LANDSCAPE,
                null
            )
        }

        // Initialize the RecyclerView
        filmsAdapter.recyclerViewRef = WeakReference(this)
        context?.let {
            binding.recyclerView.apply {
                // For example, a large screen in landscape gives 5 columns, a large screen in
                // portrait gives 4, and a small screen in either orientation gives 2.
                val columnCount = if (resources.getBoolean(R.bool.is_large_screen)) {
                    when (resources.configuration.orientation) {
                        Configuration.ORIENTATION_LANDSCAPE -> COLUMN_COUNT_LANDSCAPE
                        else -> COLUMN_COUNT_PORTRAIT_LARGE
                    }
                } else
                    COLUMN_COUNT_PORTRAIT

                val layoutManager = GridLayoutManager(it, columnCount)
                this.layoutManager = layoutManager
                adapter = filmsAdapter
            }
        }
        // Each observer here ignores every state except Success.
        filmsViewModel.filmsState.observe(viewLifecycleOwner) { state ->
            if (state is FilmsState.Success) showFilms(state.films)
        }
        filmsViewModel.promotionState.observe(viewLifecycleOwner) { state ->
            if (state is FilmsPromotionState.Success) {
                sectionTitle = state.imageUrl
                imageMediaType = state.imageMediaType
            }
        }
        filmsViewModel.watchlistState.observe(viewLifecycleOwner) { state ->
            if (state is FormatOnWatchlistState.Success) profileModel = state.profile
        }
        // Each of these LiveData now has two observers, and both receive every value. The handler
        // gets the fragment plus 0 for promotions or 1 for the watchlist.
        filmsViewModel.promotionState.observe(viewLifecycleOwner, Observer(FilmsStateHandler(this, 0)))
        filmsViewModel.watchlistState.observe(viewLifecycleOwner, Observer(FilmsStateHandler(this, 1)))
    }

    override fun onConnectionChanged(isConnected: Boolean) {
        // On reconnect the error dialog is dismissed and both fetches rerun. On disconnect only
        // the dialog is shown.
        if (isConnected) {
            (activity as BaseActivity).dismissErrorDialog()
            reloadContent()
        } else
            (activity as BaseActivity).showNoInternetDialog()
    }

    override fun onLandscape() {
        super.onLandscape()
        context?.apply {
            // Large screens get a two-column banner with the stored URL as background. onPortrait
            // uses one column with the URL as a thumbnail.
            if (resources.getBoolean(R.bool.is_large_screen)) {
                // 2-column layout
                binding.promotionView.setTabletLayout(2)
                binding.promotionView.setBackgroundImage(
                    sectionTitle,
                    imageMediaType
                )
            }
            // A new 5-column grid replaces the manager on every landscape change, whatever the
            // screen size.
            binding.recyclerView.layoutManager =
                GridLayoutManager(this, COLUMN_COUNT_LANDSCAPE)
            // The skeleton is swapped only while loading, meaning while the shimmer is still
            // visible.
            if (filmsShimmer.isVisible)
                skeletonUtils.showShimmer(filmsShimmer, landscapeShimmerSkeleton, null)
        }
    }

    override fun onPortrait() {
        super.onPortrait()
        context?.apply {
            if (resources.getBoolean(R.bool.is_large_screen)) {
                binding.promotionView.setTabletLayout(1)
                binding.promotionView.setThumbnailImage(
                    sectionTitle,
                    imageMediaType
                )
            }
            binding.recyclerView.layoutManager =
                GridLayoutManager(this, COLUMN_COUNT_PORTRAIT_LARGE)
            if (filmsShimmer.isVisible)
                skeletonUtils.showShimmer(filmsShimmer, portraitShimmerSkeleton, null)
        }
    }

    override fun onFilmClicked(film: GetFilmsQuery.Item, itemPosition: Int) {
        showCastDialog(film.title, object : BaseFragment.CastEnabledDialogHandler {
            override fun onCastUnavailable() {
                // A click on a film missing its id or title is silently ignored.
                if (film.id != null && film.title != null) {
                    // Track the click on the movie in the index
                    val taq = taqManager.taq
                    // Tracking positions are 1-based, so the item at adapter position 0 is sent as
                    // 1.
                    val position = itemPosition + 1
                    // With map plus, keys from the film metadata override the same section keys on
                    // the left.
                    val data = mapOf(
                        "c_section_id" to TAQ_FILMS,
                        "c_section_index" to 1,
                        "c_section_item_id" to position
                    ) + film.metadata.convertJsonToStringMap()
                    TaqTracker.setContextData(taq, data, false, false)
                    TaqTracker.trackEvent(
                        taq,
                        AnalyticsEvent(
                            "content_listing_click",
                            "content_listing",
                            "films",
                            position.toString()
                        )
                    )

                    // Open Details Page with film id
                    val arguments = FilmDetailsFragment.createDefaultArguments(
                        filmId = film.id,
                        filmTitle = film.title,
                        filmGuid = film.guid,
                        tabId = FRAGMENT_FILMS
                    )
                    findNavController().navigate(R.id.filmsDetailFragment, arguments)
                }
            }
        })
    }

    /**
     * Display the content with the given list of items.
     *
     * @param items The list of items to show.
     */
    fun showFilms(items: List<GetFilmsQuery.Item?>) {
        // Null entries are dropped before the list reaches the adapter. An empty list only shows
        // the empty view.
        if (items.isNotEmpty()) {
            binding.emptyView.isVisible = false
            filmsAdapter.items = items.filterNotNull()
            filmsAdapter.notifyDataSetChanged()
        } else binding.emptyView.isVisible = true

        // The shimmer is replaced by the grid in both cases, so loading ends even when no films
        // came back.
        skeletonUtils.showContent(filmsShimmer, binding.recyclerView)
        binding.recyclerView.smoothScrollToPosition(0)
    }

    /**
     * Tells us if should enable SwipeRefreshLayout
     * @return true if we can enable SwipeRefreshLayout from scrolling up
     */
    override fun shouldEnableSwipeRefresh(): Boolean = true

    /**
     * Scrolls the content to the top.
     */
    override fun scrollToTop() {
        binding.nestedScrollView.scrollToTop()
    }

    /**
     * Reloads the content of the fragment.
     */
    override fun reloadContent() {
        filmsViewModel.fetchFilms()
        filmsViewModel.fetchPromotion()
    }

    /**
     * The column counts feed both the grid and the skeletons, and the TAQ constants name the
     * section and page type for tracking.
     */
    companion object {
        private const val FRAGMENT_FILMS = "Films"
        const val TAQ_FILMS = "movie-index"
        /**
         * Resolves to "movie-index-page".
         */
        const val TAQ_FILMS_PAGE_TYPE = "$TAQ_FILMS-page"
        private const val COLUMN_COUNT_PORTRAIT = 2
        private const val COLUMN_COUNT_PORTRAIT_LARGE = 4
        private const val COLUMN_COUNT_LANDSCAPE = 5

    }
}
