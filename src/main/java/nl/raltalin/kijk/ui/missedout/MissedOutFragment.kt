/*
 * Shows programmes from the past week, one day at a time, in a grid whose column count depends on
 * device and orientation. onStart sets up the host activity, injects dependencies, gets the
 * activity-scoped view model and builds the layout manager and skeleton views, so it must run
 * before onResume reads missedOutViewModel. onResume builds the day filter tabs and observes a
 * LiveData keyed by this instance. Choosing a tab sends the day's date to fetchProgramsByDate on
 * the view model, and the observers render the result and show or hide the empty-list label.
 * onPause removes the observers and the tab listener so the next onResume can add them again
 * without duplicates.
 */
package nl.raltalin.kijk.ui.missedout

import analytics.EventSource
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import blur.RenderEffectBlur
import com.facebook.shimmer.ShimmerFrameLayout
import eightbitlab.com.blurview.BlurView
import logging.LoggerHolder
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.scrollToTop
import nl.raltalin.kijk.listeners.OnScrollListener
import nl.raltalin.kijk.manager.KijkRemoteConfigManager
import nl.raltalin.kijk.model.FilterOption
import nl.raltalin.kijk.model.FormatData
import nl.raltalin.kijk.model.FormatEpisodeData
import nl.raltalin.kijk.ui.activity.BaseActivity
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.continuewatching.FragmentStateObserver
import nl.raltalin.kijk.ui.adapter.ProgramsByDateAdapter
import nl.raltalin.kijk.ui.fragment.BaseFragment
import nl.raltalin.kijk.ui.view.FilterTabView
import nl.raltalin.kijk.ui.viewmodel.state.ProgramsByDateState
import nl.raltalin.kijk.util.UIUtils
import renderscript.RenderScriptBlur

/**
 * Receives tab choices from FilterTabView and item taps from ProgramsByDateAdapter, and turns them
 * into fetches, tracking calls and navigation.
 */
class MissedOutFragment : BaseFragment(), ProgramsByDateAdapter.ProgramsByDateListener,
    FilterTabView.FilterTabViewListener {

    /**
     * Computed once for each instance and used as the key for every getOrCreateLiveData and
     * fetchProgramsByDate call. Because the view model is shared through the activity, this key
     * keeps each fragment instance's state apart, and a recreated fragment gets a different key.
     */
    private val viewModelKey: Int = hashCode()

    @Inject
    lateinit var taqManager: TAQManagerMissedOut
    @Inject
    lateinit var adapterMissedOut: ProgramsByDateAdapter
    /**
     * Holds the payload of the last chosen tab. It stays null until a tab is chosen, and while it
     * is null, reloadContent does nothing.
     */
    var selectedDate: String? = null
    private lateinit var missedOutViewModel: MissedOutViewModel

    lateinit var filterTabView: FilterTabView
    lateinit var nestedScrollView: NestedScrollView
    lateinit var missedOutListShimmer: ShimmerFrameLayout
    lateinit var rvMissedOut: RecyclerView
    lateinit var tvNoVideosLabel: TextView

    /**
     * Only the phone branch in onStart sets this. It stays null on tablets.
     */
    var skeletonView: ViewGroup? = null
    /**
     * The four- and three-column skeletons are built only on tablets and are null on phones. The
     * rotation handlers pass them to showShimmer.
     */
    var skeletonViewFourColumns: NestedScrollView? = null
    var skeletonViewThreeColumns: NestedScrollView? = null

    /**
     * When true, onLandscape and onPortrait show the shimmer again with the skeleton that matches
     * the new column count.
     */
    var showSkeleton: Boolean = false

    /**
     * Passed to navigateToFilm and navigateToFormat. onCreate replaces it with the EXTRA_TAB_ID
     * argument when one is given.
     */
    private var tabId: String = "Gemist"

    /**
     * Uses GONE instead of INVISIBLE, so the hidden label takes up no layout space.
     */
    fun setNoVideosLabelVisible(boolean: Boolean) {
        if (boolean) {
            this.tvNoVideosLabel.visibility = View.VISIBLE
        } else {
            this.tvNoVideosLabel.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Keeps the default when there are no arguments or the key has no string value.
            tabId = it.getString("EXTRA_TAB_ID") ?: tabId
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses attachToRoot false because the fragment's view is attached for it. The lateinit
        // views are bound here, so they can't be used before onCreateView.
        return inflater.inflate(R.layout.fragment_missed_out, container, false).also {
            filterTabView = it.findViewById(R.id.filterTabView)
            nestedScrollView = it.findViewById(R.id.nsvMissedOut)
            missedOutListShimmer = it.findViewById(R.id.missedOutListShimmer)
            rvMissedOut = it.findViewById(R.id.rvMissedOut)
            tvNoVideosLabel = it.findViewById(R.id.tvNoVideosLabel)
        }
    }

    override fun onStart() {
        super.onStart()
        (activity as HomeActivity?)?.run {
            applyEdgePadding(false)
            setAppBarVisible(true)
            showSystemBars()
            setTitleText(getString(R.string.missed_out_title))
            setPageTitle(getString(R.string.missed_out_title))
            resetNavigation()
        }

        // Set scroll listener for translations
        nestedScrollView.setOnScrollChangeListener(object : OnScrollListener(requireContext()) {
            // Sends every scroll offset to the activity, which moves the content and the app bar.
            // onStop sets both back to 0 and removes this listener.
            override fun onScrollPositionChanged(scrollY: Int, oldScrollY: Int) {
                (requireActivity() as HomeActivity).setContentTranslation(scrollY)
                (requireActivity() as HomeActivity).setAppBarTranslation(scrollY)
            }
        })

        (activity as HomeActivity?)?.let { homeActivity ->
            homeActivity.releasePlayer()
            val pageTitle = resources.getString(R.string.tracking_dp_Gemist)
            // Injection happens here, not in onCreate, so taqManager and adapterMissedOut can only
            // be used after the first onStart. It runs again on each start.
            KijkApp.appComponent.injectMissedOutFragment(this)
            adapterMissedOut.showLocalTime = true
            taqManager.trackPageView(sessionManager.screenName(), pageTitle, "missed-index")
            // Scoped to the activity, so the view model and its LiveData outlive this fragment's
            // view.
            missedOutViewModel =
                ViewModelProvider(homeActivity)[MissedOutViewModel::class.java]
            KijkApp.appComponent.injectMissedOutViewModel(missedOutViewModel)
            activity?.let {
                val isTablet = (it as HomeActivity).isTablet()
                adapterMissedOut.useGridLayout = false
                // The adapter gets only a weak reference to this fragment.
                adapterMissedOut.recyclerViewRef = WeakReference(this)
                // A tablet in landscape gets 4 columns, a tablet in portrait gets 3, and a phone
                // gets 1. These counts match the ones onLandscape and onPortrait set.
                val numColumns = if (isTablet) {
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 4 else 3
                } else {
                    1
                }
                rvMissedOut.layoutManager = GridLayoutManager(activity, numColumns)
                rvMissedOut.adapter = adapterMissedOut
            }

            activity?.let {
                val isTablet = (it as HomeActivity).isTablet()
                // On tablets, both grid skeletons are built ahead of time, so a rotation can
                // switch between them without building a new one.
                if (isTablet) {
                    this.skeletonViewThreeColumns =
                        (it as HomeActivity).skeletonUtils.createSkeletonGrid(
                            it,
                            R.layout.skeleton_missedout_and_watchlist_item,
                            3,
                            resources.getDimensionPixelSize(R.dimen.tablet_vertical_spacing)
                        )
                    this.skeletonViewFourColumns =
                        (it as HomeActivity).skeletonUtils.createSkeletonGrid(
                            it,
                            R.layout.skeleton_missedout_and_watchlist_item,
                            4,
                            resources.getDimensionPixelSize(R.dimen.tablet_vertical_spacing)
                        )
                } else {
                    val skeletonUtils = (it as BaseActivity).skeletonUtils

                    // Vertical and horizontal spacing both come from the same dimension.
                    val verticalSpacing = resources.getDimension(R.dimen.errorDialogMargin).toInt()
                    val horizontalSpacing =
                        resources.getDimension(R.dimen.errorDialogMargin).toInt()

                    this.skeletonView = skeletonUtils.createSkeletonContainer(
                        it,
                        1,
                        R.layout.skeleton_row_missed_out,
                        horizontalSpacing,
                        verticalSpacing,
                        resources.getDimensionPixelSize(R.dimen.tablet_vertical_spacing)
                    )
                }
            }

        }
    }

    /**
     * Moves the translations back to 0 and scrolls to the top, so the activity's shared content
     * and app bar are not left offset when this screen stops.
     */
    override fun onStop() {
        super.onStop()
        (requireActivity() as HomeActivity).setContentTranslation(0)
        (requireActivity() as HomeActivity).setAppBarTranslation(0)
        nestedScrollView.smoothScrollTo(0, 0)
        // The cast to the nullable NestedScrollView listener type picks NestedScrollView's
        // overload instead of View.setOnScrollChangeListener.
        nestedScrollView.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The blur takes its content from the activity's content_container and draws it inside
        // this fragment's BlurView.
        activity?.let { activity ->
            val rootView = activity.window.decorView.findViewById<ViewGroup>(
                R.id.content_container
            )

            val blurView = view.findViewById<BlurView>(R.id.blurView)

            // From API 31 (S) onward the RenderEffect blur is used; older versions use the
            // RenderScript one.
            val blurAlgorithm = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                RenderEffectBlur()
            } else {
                RenderScriptBlur(activity)
            }

            blurView.setupWith(rootView, blurAlgorithm).setBlurRadius(20f)
        }
    }

    override fun onResume() {
        super.onResume()

        // Tell the tabs view who's the parent
        filterTabView.setListener(WeakReference(this))

        // Generate week days, starting from today
        val list = mutableListOf<FilterOption>()
        val today = UIUtils.daysAgo(0)
        // Day and month names are formatted in Dutch. The pattern gives the short weekday, a
        // two-digit day of the month and the short month.
        val locale = Locale("nl")
        val dateFormat = SimpleDateFormat("EEE dd MMM", locale)
        val remoteConfigHandler = missedOutViewModel.remoteConfigHandler
        // The remote toggle decides whether a "today" tab comes first. When it is off, the list
        // starts at yesterday.
        if (KijkRemoteConfigManager.isToggleEnabled(
                remoteConfigHandler.remoteConfig.getValue("KIJK_TODAY_FILTER_OPTION_TOGGLE")
            )
        ) {
            list.add(
                FilterOption(
                    UIUtils.formatDate(today),
                    missedOutViewModel.resources.getString(R.string.filter_option_today_label)
                )
            )
        }
        list.add(
            FilterOption(
                UIUtils.formatDate(UIUtils.daysAgo(1)),
                missedOutViewModel.resources.getString(R.string.filter_option_yesterday_label)
            )
        )
        // Adds the days 2 to 7 days ago, which is six tabs. The list then has 8 entries with the
        // toggle on and 7 with it off.
        for (i in 2 until 8) {
            val date = UIUtils.daysAgo(i)
            val day = dateFormat.format(date)
                .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
                .replace(".", "")
            list.add(FilterOption(UIUtils.formatDate(date), day))
        }

        // Set list
        filterTabView.setupTabs(list)

        // Reads the current state only to see whether a successful result with items already
        // exists.
        val fragmentState =
            missedOutViewModel.getOrCreateLiveData(viewModelKey).value as? ProgramsByDateState.Success
        if (fragmentState?.model?.items == null) {
            // With no loaded items, tab index 1 is selected. That is yesterday when the today
            // toggle is on, and the day two days ago when it is off.
            filterTabView.binding.tabLayout.getTabAt(1)?.select()
        }

        // Both observers use the fragment itself as lifecycle owner. onPause removes them, so they
        // don't pile up across resumes.
        missedOutViewModel.getOrCreateLiveData(viewModelKey).observe(this, Observer(FragmentStateObserver(this, 2)))
        missedOutViewModel.getOrCreateLiveData(viewModelKey).observe(this) { state ->
            if (state is ProgramsByDateState.Success) {
                // The label is shown when the item list is null or empty.
                setNoVideosLabelVisible(state.model.items.isNullOrEmpty())
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Clears the tab listener while paused. onResume sets it again.
        filterTabView.listenerRef = null
        missedOutViewModel.getOrCreateLiveData(viewModelKey).removeObservers(this)
        LoggerHolder.logger.debug()
    }

    /**
     * When the connection comes back, the error dialog is closed and the selected date is fetched
     * again. When it is lost, the no-internet dialog is shown.
     */
    override fun onConnectionChanged(isConnected: Boolean) {
        if (isConnected) {
            (activity as BaseActivity).dismissErrorDialog()
            reloadContent()
        } else {
            (activity as BaseActivity).showNoInternetDialog()
        }
    }

    override fun shouldEnableSwipeRefresh(): Boolean {
        return true
    }

    override fun scrollToTop() {
        nestedScrollView.scrollToTop()
    }

    override fun onFilterSelected(payload: String) {
        selectedDate = payload
        missedOutViewModel.fetchProgramsByDate(viewModelKey, payload)
    }

    /**
     * Tracks the tab as "weekdag | " plus the lowercased title. The value is the negated position
     * as text, so position 3 gives "-3".
     */
    override fun onFilterUpdated(position: Int, title: String) {
        taqManager.taq.trackEvent(
            EventSource(
                "menu_click",
                "menu",
                "weekdag | ${title.lowercase()}",
                (position * -1).toString()
            )
        )
    }

    override fun reloadContent() {
        selectedDate?.let {
            missedOutViewModel.fetchProgramsByDate(viewModelKey, it)
        }
    }

    /**
     * Passes guid as channelId and slug as date. A null item becomes an empty string.
     */
    override fun onProgramSelected(guid: String, slug: String, title: String, item: Any?, position: Int) =
        onMissedOutFilmClicked(guid, title, slug, item ?: "", position)

    /**
     * Does nothing when episodeData is null.
     */
    override fun onFormatSelected(formatData: FormatData, episodeData: FormatEpisodeData?, item: Any?, position: Int) {
        episodeData?.let { onMissedOutSeriesClicked(formatData, it, item ?: "", position) }
    }

    fun onMissedOutFilmClicked(
        channelId: String,
        title: String,
        date: String,
        item: Any,
        index: Int
    ) {
        // Tracking and navigation run only from onCastUnavailable. The tracked position is
        // one-based, so index 0 is tracked as 1.
        showCastDialog(title, object : CastEnabledDialogHandler {
            override fun onCastUnavailable() {
                taqManager.trackSectionClick(index + 1, item)
                navigateToFilm(channelId, title, date, tabId)
            }
        })
    }

    fun onMissedOutSeriesClicked(
        formatData: FormatData,
        firstEpisode: FormatEpisodeData,
        item: Any,
        index: Int
    ) {
        showCastDialog(formatData.formatTitle, object : CastEnabledDialogHandler {
            override fun onCastUnavailable() {
                taqManager.trackSectionClick(index + 1, item)
                navigateToFormat(formatData, firstEpisode, tabId)
            }
        })
    }

    /**
     * Switches to 4 columns. The shimmer comes back only when showSkeleton is true, using the
     * four-column skeleton, which is null on phones.
     */
    override fun onLandscape() {
        activity?.let {
            rvMissedOut.layoutManager = GridLayoutManager(it, 4)
            if (showSkeleton) {
                (it as BaseActivity).skeletonUtils.showShimmer(
                    missedOutListShimmer,
                    skeletonViewFourColumns,
                    rvMissedOut
                )
            }
        }
    }

    /**
     * Switches to 3 columns and, when showSkeleton is true, shows the three-column skeleton again.
     * That skeleton is null on phones.
     */
    override fun onPortrait() {
        activity?.let {
            rvMissedOut.layoutManager = GridLayoutManager(it, 3)
            if (showSkeleton) {
                (it as BaseActivity).skeletonUtils.showShimmer(
                    missedOutListShimmer,
                    skeletonViewThreeColumns,
                    rvMissedOut
                )
            }
        }
    }
}
