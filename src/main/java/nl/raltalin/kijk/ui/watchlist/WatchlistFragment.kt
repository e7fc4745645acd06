/*
 * Shows the signed-in user's watchlist as a grid, or a login prompt for guests. onCreateView binds
 * views and injects dependencies; onStart builds the portrait and landscape skeleton grids, sizes
 * the grid by device and orientation and attaches the adapter; onResume lays out by login state,
 * observes the activity's shared watchlist LiveData, where null means loading, and fetches it only
 * if nothing is cached. Both observers are removed in onPause and added again on each resume, so
 * they do not pile up. Item taps log a listing click and open film or format details, and the
 * login button starts the login flow and unhooks itself until the next resume.
 */
package nl.raltalin.kijk.ui.watchlist

import analytics.sendEvent
import analytics.trackData
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import events.AnalyticsEvent
import java.lang.ref.WeakReference
import javax.inject.Inject
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.ui.activity.BaseActivity
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.adapter.WatchlistAdapter
import nl.raltalin.kijk.ui.continuewatching.FragmentStateObserver
import nl.raltalin.kijk.ui.films.filmdetails.FilmDetailsFragment
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsFragment
import nl.raltalin.kijk.ui.fragment.BaseFragment
import nl.raltalin.kijk.util.SkeletonUtils
import playback.PlaybackState

/**
 * Portrait column counts, shared by onStart, onPortrait and the portrait skeleton so the
 * placeholder grid matches the real one.
 */
private const val LAYOUT_COLUMNS_TABLET = 3
private const val LAYOUT_COLUMNS_PHONE = 2

class WatchlistFragment : BaseFragment(), WatchlistAdapter.WatchlistAdapterListener, View.OnClickListener {
    lateinit var _tvExplanation: TextView
    lateinit var _btnLogin: Button

    lateinit var _watchListShimmer: ShimmerFrameLayout
    /**
     * Both skeleton containers are set only in patchWatchListSkeleton during onStart, so
     * onLandscape or onPortrait reading them before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var _watchListPortraitSkeletonContainer: NestedScrollView
    lateinit var _watchListLandscapeSkeletonContainer: NestedScrollView
    lateinit var _rvWatchList: RecyclerView

    /**
     * Filled by injectWatchlistFragment in onCreateView; if the activity is null there, injection
     * is skipped and the first access to this field throws.
     */
    @Inject
    lateinit var adapterWatchlist: WatchlistAdapter

    lateinit var _mWatchlistContainer: RelativeLayout
    lateinit var _mWatchlistExplanationContainer: ConstraintLayout

    @Inject
    lateinit var taqManager: TAQManagerWatchlist

    override fun onConnectionChanged(isConnected: Boolean) {
        if (isConnected) {
            (activity as BaseActivity).dismissErrorDialog()
            // reloadContent fetches only for a logged-in user, so regaining the connection as a
            // guest just dismisses the dialog.
            reloadContent()
        } else {
            (activity as BaseActivity).showNoInternetDialog()
        }
    }

    override fun shouldEnableSwipeRefresh() = true

    override fun onLandscape() {
        super.onLandscape()

        activity?.let {
            // Every device gets 4 columns here, while onStart gives a phone 2 columns in any
            // orientation, so a phone in landscape shows 4 columns only after this callback runs.
            _rvWatchList.layoutManager = GridLayoutManager(it, WATCHLIST_COLUMNS_GRID_LANDSCAPE)
            // The skeleton is swapped only while it is showing, so the placeholder grid follows
            // the new column count during loading.
            if (_watchListShimmer.isVisible) {
                (it as HomeActivity).skeletonUtils.showShimmer(
                    _watchListShimmer,
                    _watchListLandscapeSkeletonContainer,
                    null
                )
            }
        }
    }

    /**
     * Portrait follows the onStart rule: 3 columns on tablet, 2 on phone.
     */
    override fun onPortrait() {
        super.onPortrait()

        activity?.let {
            _rvWatchList.layoutManager = GridLayoutManager(
                it,
                if ((it as HomeActivity).isTablet()) LAYOUT_COLUMNS_TABLET else LAYOUT_COLUMNS_PHONE
            )
            if (_watchListShimmer.isVisible) {
                (it as HomeActivity).skeletonUtils.showShimmer(
                    _watchListShimmer,
                    _watchListPortraitSkeletonContainer,
                    null
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.fragment_watchlist, container, false)

        activity?.let {
            (KijkApp.appComponent).injectWatchlistFragment(this)
        }

        _tvExplanation = root.findViewById(R.id.tv_explanation)
        _btnLogin = root.findViewById(R.id.btn_login)

        _watchListShimmer = root.findViewById(R.id.shimmer_container_lol)
        _rvWatchList = root.findViewById(R.id.rv_watchlist)
        _mWatchlistContainer = root.findViewById(R.id.watchlist_container)
        _mWatchlistExplanationContainer = root.findViewById(R.id.watchlist_explanation_container)

        return root
    }

    override fun onPause() {
        super.onPause()
        // removeObservers(this) drops every observer owned by this fragment on the watchlist,
        // which covers both that onResume adds.
        activity?.let {
            (it as BaseActivity).userViewModel.watchlistLiveData.removeObservers(this)
        }
    }

    override fun onStart() {
        super.onStart()

        activity?.let {
            (it as HomeActivity).apply {
                setAppBarVisible(true)
                applyEdgePadding(true)
                showSystemBars()
                setTitleText(this@WatchlistFragment.resources.getString(R.string.web_sbs0481))
                updateToolBar(this@WatchlistFragment.resources.getString(R.string.web_sbs0481))
            }
        }

        activity?.let {
            // The skeleton grids are rebuilt on each start, so the containers passed to
            // showShimmer on rotation exist from then on.
            patchWatchListSkeleton(it as HomeActivity)
        }

        // The adapter holds the fragment only weakly, so it does not keep the fragment reachable.
        adapterWatchlist.itemsRef = WeakReference(this)

        activity?.let {
            with(_rvWatchList) {
                // Example: tablet in landscape gives 4 columns, tablet in portrait gives 3, and a
                // phone gives 2 even in landscape.
                val numberOfColumns = (it as HomeActivity).run {
                    if (isTablet()) {
                        if (this@with.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            WATCHLIST_COLUMNS_TABLET_LANDSCAPE
                        } else {
                            LAYOUT_COLUMNS_TABLET
                        }
                    } else {
                        LAYOUT_COLUMNS_PHONE
                    }
                }
                layoutManager = GridLayoutManager(this.context, numberOfColumns)
                adapter = adapterWatchlist
            }
        }

        activity?.let {
            (it as HomeActivity).releasePlayer()
        }
    }

    override fun onResume() {
        super.onResume()

        activity?.let {
            // The guest or member layout is set before the observers below can fire.
            updateUiFromUserStatus(it as BaseActivity)

            activity?.let { activity ->
                (activity as BaseActivity).userViewModel.watchlistLiveData.observe(this) { watchlist ->
                    if (watchlist == null) {
                        showWatchlistLoading()
                    } else {
                        adapterWatchlist.notifyDataSetChanged()
                    }
                }
                // The states themselves (skeleton, items, error) are shown by the shared state observer.
                activity.userViewModel.watchlistLiveData.observe(this, Observer(FragmentStateObserver(this, 6)))
            }

            val userViewModel = it.userViewModel

            // A cached list is shown as is without refetching; reloadContent is the path that
            // fetches again.
            if (userViewModel.watchlistLiveData.value == null && it.isLoggedIn()) {
                userViewModel.fetchWatchlist()
            }

            it.applyEdgePadding(true)
            it.setAppBarVisible(true)
            it.setTitleText(resources.getString(R.string.web_sbs0481))
            it.updateToolBar(resources.getString(R.string.web_sbs0481))
            // screenTitle receives the user status rather than a page name; the view-event
            // override lowercases it with !! when fireSyntheticInit is false, so a null status
            // would throw then.
            taqManager.sendViewEvent(
                screenTitle = sUserManager.getUserStatus(),
                pageCategory = it.pageTitle,
                id = "account-watchlist-page"
            )

            // The listener is set again on each resume because onClick clears it after a login
            // tap.
            _btnLogin.setOnClickListener(this)
        }
    }

    private fun updateUiFromUserStatus(activity: BaseActivity) {
        // The logged-in branch leaves the explanation container's visibility as it was, while the
        // guest branch shows it and hides the list.
        if (activity.isLoggedIn()) {
            _tvExplanation.text = ""
            _btnLogin.isVisible = false
            _mWatchlistContainer.isVisible = true
        } else {
            _tvExplanation.text = resources.getString(R.string.watchlist_explanation_not_logged_in)
            _btnLogin.isVisible = true
            _mWatchlistExplanationContainer.isVisible = true
            _mWatchlistContainer.isVisible = false
        }
    }

    /**
     * The portrait grid uses the device's portrait column count and the landscape grid a fixed 4,
     * matching onPortrait and onLandscape.
     */
    private fun patchWatchListSkeleton(activity: BaseActivity) {
        _watchListPortraitSkeletonContainer =
            activity.skeletonUtils.createSkeletonGrid(
                activity, R.layout.skeleton_watchlist_item,
                columns = if (activity.isTablet()) LAYOUT_COLUMNS_TABLET else LAYOUT_COLUMNS_PHONE,
                null
            )
        _watchListLandscapeSkeletonContainer =
            activity.skeletonUtils.createSkeletonGrid(
                activity, R.layout.skeleton_watchlist_item,
                columns = WATCHLIST_COLUMNS_GRID_LANDSCAPE,
                null
            )
    }

    /**
     * Hands the shimmer to skeletonUtils.showContent with the explanation container as the view to
     * appear, then shows the loading text with both containers visible. The cast to BaseActivity
     * needs the fragment attached, which holds while the LiveData observer is active.
     */
    fun showWatchlistLoading() {
        with(activity as BaseActivity) {
            skeletonUtils.showContent(
                _watchListShimmer,
                toAppear = _mWatchlistExplanationContainer
            )
            _mWatchlistExplanationContainer.isVisible = true
            _tvExplanation.text = this@WatchlistFragment.resources.getString(R.string.loading)
            _mWatchlistContainer.isVisible = true
        }
    }

    /**
     * Navigation happens only when the cast dialog handler reports casting unavailable; nothing
     * here navigates otherwise.
     */
    override fun onItemClicked(
        id: String,
        type: String,
        title: String?,
        response: Any?,
        position: Int
    ) {
        showCastDialog(type, object : BaseFragment.CastEnabledDialogHandler {
            override fun onCastUnavailable() {
                // id and type are non-null parameters, so only title can fail this check.
                if (id != null && type != null && title != null) {
                    // The adapter position is 0-based and the tracked one 1-based: the first tile
                    // is reported as 1.
                    taqManager.trackListingClick(
                        position + 1,
                        response,
                        (activity as BaseActivity).pageTitle
                    )
                    // Opens film details at time 0.0 with location "Mijn Kijk" and playback state
                    // PLAYING.
                    findNavController().navigate(
                        R.id.action_watchlist_to_film_details,
                        FilmDetailsFragment.createArguments(
                            id,
                            type,
                            title,
                            0.0,
                            "Mijn Kijk",
                            PlaybackState.PLAYING
                        )
                    )
                }
            }
        })
    }

    /**
     * Unlike onItemClicked there is no cast dialog and type may be null; format details opens with
     * playback state PAUSED.
     */
    override fun onItemAction(id: String?, type: String?, title: String?, response: Any?, position: Int) {
        if (id != null && title != null) {
            taqManager.trackListingClick(position + 1, response, (activity as BaseActivity).pageTitle)
            findNavController().navigate(
                R.id.action_watchlist_to_format_details,
                FormatDetailsFragment.createDefaultArguments(
                    formatId = id,
                    type = type,
                    location = "Mijn Kijk",
                    formatTitle = title,
                    playbackState = PlaybackState.PAUSED
                )
            )
        }
    }

    override fun reloadContent() {
        with(activity as BaseActivity) {
            // A guest has no watchlist to fetch, so reloading as a guest does nothing.
            if (isLoggedIn()) {
                userViewModel.fetchWatchlist()
            }
        }
    }

    companion object {
        /**
         * Both landscape counts are 4: onLandscape and the landscape skeleton use the first,
         * onStart's tablet branch the second.
         */
        private const val WATCHLIST_COLUMNS_GRID_LANDSCAPE = 4
        private const val WATCHLIST_COLUMNS_TABLET_LANDSCAPE = 4
        private const val WATCHLIST_COLUMNS_GRID = 3
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.btn_login) {
            activity?.let {
                with(it as BaseActivity) {
                    // A tap by an already logged-in user does nothing and keeps the listener.
                    if (!isLoggedIn()) {
                        onLoginRequired()
                        // The section data is tracked before the login_click event is sent.
                        taqManager.taq.trackData(
                            mapOf(
                                "c_section_id" to "listing-watchlist",
                                "c_section_index" to 1
                            ),
                            false,
                            false
                        )
                        taqManager.taq.sendEvent(
                            AnalyticsEvent(
                                "login_click",
                                "login",
                                "inloggen",
                                null
                            )
                        )
                        // Set again in onResume
                        _btnLogin.setOnClickListener(null)
                    }
                }
            }
        }
    }
}
