/*
 * Shows the signed-in user's continue-watching list, or a login prompt when nobody is signed in.
 * onStart builds the skeleton placeholders, gives the adapter a weak reference back to this
 * fragment, picks the list layout and obtains and injects the view model. onResume then observes
 * the view model's state, chooses between list and prompt and fetches only when the state is null
 * or None. onPause removes the observers and resets the state to None, so the next resume loads
 * again. Adapter clicks go through the cast dialog before tracking and navigating to a detail
 * page.
 */
package nl.raltalin.kijk.ui.continuewatching

import E2.PlaybackState
import M3.TaqTracker
import a4.AnalyticsEvent

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout

import i6.a_2

import java.lang.ref.WeakReference
import java.util.Locale

import javax.inject.Inject

import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.ui.activity.BaseActivity
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.adapter.AccountContinueWatchingAdapter
import nl.raltalin.kijk.ui.films.filmdetails.FilmDetailsFragment
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsFragment
import nl.raltalin.kijk.ui.fragment.BaseFragment
import nl.raltalin.kijk.ui.viewmodel.state.ContinueWatchingState

import app.cloudinary.LogTree as DelegatingHandler

class ContinueWatchingFragment : BaseFragment(), View.OnClickListener, AccountContinueWatchingAdapter.ContinueWatchingListener {

    /**
     * Fragment-owned copy of the rows; the adapter is given this same list object, so it is
     * refilled in place and never reassigned.
     */
    private val items = mutableListOf<Any>()

    @Inject
    lateinit var adapterContinueWatching: AccountContinueWatchingAdapter

    internal lateinit var _continueWatchingShimmer: ShimmerFrameLayout
    internal lateinit var _continueWatchingPortraitSkeletonContainer: NestedScrollView
    internal lateinit var _continueWatchingLandscapeSkeletonContainer: NestedScrollView
    /**
     * One-column skeleton built in onStart and read through the getter below.
     */
    private lateinit var skeletonLayout: LinearLayout

    /** The phone skeleton (one column), under the name the state observer reads it. */
    internal val _continueWatchingPhoneSkeletonContainer get() = skeletonLayout

    private lateinit var _continueWatchingExplanationContainer: ConstraintLayout
    private lateinit var _continueWatchingContainer: RelativeLayout
    internal lateinit var _rvContinueWatchingList: RecyclerView
    private lateinit var _tvExplanation: TextView
    private lateinit var _btnLogin: Button

    private lateinit var _continueWatchingViewModel: ContinueWatchingViewModel

    @Inject
    lateinit var taqManager: TAQManagerContinueWatching

    /**
     * Field injection runs only while attached to an activity, and the adapter and tracker are
     * first used in onStart, so this must run before onStart. The views bound here are the ones
     * the visibility helpers below switch between.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_continue_watching, container, false)
        if (activity != null) {
            KijkApp.appComponent.injectContinueWatchingFragment(this)
        }
        _tvExplanation = view.findViewById(R.id.tvExplanation)
        _btnLogin = view.findViewById(R.id.btnLogin)
        _rvContinueWatchingList = view.findViewById(R.id.rvContinueWatching)
        _continueWatchingContainer = view.findViewById(R.id.continueWatchingContainer)
        _continueWatchingShimmer = view.findViewById(R.id.continueWatchingShimmer)
        _continueWatchingExplanationContainer = view.findViewById(R.id.continueWatchingExplanationContainer)
        return view
    }

    override fun onResume() {
        super.onResume()
        activity?.let { activity ->
            val baseActivity = activity as BaseActivity
            if (getActivity() != null) {
                // A new observer is added on every resume with the fragment as owner; onPause
                // removes them again, so observers do not pile up across resumes.
                _continueWatchingViewModel.state.observe(this) { state ->
                    if (state != null) {
                        when (state) {
                            is ContinueWatchingState.Success -> {
                                updateItems(state.items)
                            }
                            is ContinueWatchingState.InProgress -> Unit
                            is ContinueWatchingState.None -> {
                                // None is the value onPause stores, so it hides the shimmer rather
                                // than updating the list.
                                getActivity()?.let {
                                    (it as BaseActivity).skeletonUtils.hideShimmer(_continueWatchingShimmer)
                                }
                            }
                            is ContinueWatchingState.Error -> (activity as HomeActivity).showErrorSnackbar()
                        }
                    }
                }
            }

            // Signed in: the login button is switched to the list view and loses its click
            // handler, so a stray tap does nothing.
            if (baseActivity.isLoggedIn) {
                showContinueWatching()
                _btnLogin.setOnClickListener(null)
                val state = _continueWatchingViewModel.state.value
                // Fetch only when nothing has been loaded yet or the state was reset. Success,
                // InProgress and Error are left as they are, so no second request starts.
                if (state == null
                    || state is ContinueWatchingState.None) {
                    _continueWatchingViewModel.fetchContinueWatching()
                }
            } else {
                // Signed out: a login view event is tracked on each resume before the prompt is
                // shown and the button is wired to onClick.
                TaqTracker.trackEvent(taqManager.client, AnalyticsEvent(
                        "login_view",
                        "login",
                        "kijk verder",
                        null
                ))
                showLoginPrompt()
                _btnLogin.setOnClickListener(this)
            }
            // Page data is updated on every resume, whichever branch ran.
            taqManager.updatePageData(getTrackingInfo().getPageName(), baseActivity.getTitleText(), "account-continue-watching-page")
        }
    }

    override fun onPause() {
        super.onPause()
        activity?.let {
            _continueWatchingViewModel.state.removeObservers(this)
        }
        // Runs even when detached, so the fetch check in the next onResume finds None and loads
        // fresh data.
        _continueWatchingViewModel.state.value = ContinueWatchingState.None()
    }

    override fun onStart() {
        super.onStart()
        activity?.let { activity ->
            (activity as HomeActivity).apply {
                applyEdgePadding(true)
                setAppBarVisible(true)
                showSystemBars()
                setTitleText(resources.getString(R.string.account_menu_continue_watching))
                setPageTitle(resources.getString(R.string.account_menu_continue_watching))
            }
        }

        // Three placeholders are rebuilt on every start: a 3-column portrait grid, a 4-column
        // landscape grid and a 1-column phone list, all from the same tile layout.
        activity?.let { activity ->
            _continueWatchingPortraitSkeletonContainer = (activity as HomeActivity).skeletonUtils.createSkeletonGrid(activity, R.layout.item_shimmer_filmvertical, 3, null)
            _continueWatchingLandscapeSkeletonContainer = (activity as HomeActivity).skeletonUtils.createSkeletonGrid(activity, R.layout.item_shimmer_filmvertical, 4, null)
            skeletonLayout = (activity as HomeActivity).skeletonUtils.createSkeletonContainer(activity, 1, R.layout.item_shimmer_filmvertical,
                    resources.getDimension(R.dimen.skeleton_divider_height).toInt(), resources.getDimension(R.dimen.settings_padding).toInt()) as LinearLayout
        }

        // The adapter holds the fragment only weakly; its click callbacks land in onEpisodeClick,
        // onMovieClick and onItemUnavailable below.
        adapterContinueWatching.listenerRef = WeakReference(this)

        activity?.let {
            with (_rvContinueWatchingList) {
                // A tablet gets a grid of 4 columns in landscape and 3 in portrait; any other
                // device gets a vertical list.
                if ((activity as HomeActivity).isTablet) {
                    val gridColumnCount = if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 4 else 3
                    layoutManager = GridLayoutManager(context, gridColumnCount)
                } else {
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                }
                adapter = adapterContinueWatching
            }
        }

        activity?.let {
            (activity as HomeActivity).releasePlayer()
            // With the fragment as owner, the provider returns the same view model for as long as
            // the fragment lives; it is injected again on each start.
            _continueWatchingViewModel = ViewModelProvider(this@ContinueWatchingFragment)[ContinueWatchingViewModel::class.java]
            KijkApp.appComponent.injectContinueWatchingViewModel(_continueWatchingViewModel)
        }
    }

    /**
     * Only the login button is handled. A section state and a click event are tracked, using the
     * button text in lower case as the label.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnLogin -> {
                activity?.let {
                    (activity as BaseActivity).also { baseActivity ->
                        val tracker = taqManager.client
                        TaqTracker.trackState(tracker, mapOf(Pair("c_section_id", "listing-continuous-watching"), Pair("c_section_index", 1)), false, false)
                        TaqTracker.trackEvent(tracker, AnalyticsEvent(
                                "login_click",
                                "login",
                                _btnLogin.text.toString().lowercase(Locale.ROOT),
                                null
                        ))
                        if (!baseActivity.isLoggedIn) {
                            // The listener is removed after asking for login so repeated taps do
                            // not start more logins; onResume or reloadContent attach it again
                            // while still signed out.
                            baseActivity.onLoginRequired()
                            _btnLogin.setOnClickListener(null)
                        }
                    }
                }
            }
        }
    }

    /**
     * showLoginPrompt and showContinueWatching set opposite visibilities on the explanation area
     * and the list container.
     */
    private fun showLoginPrompt() {
        _tvExplanation.text = resources.getString(R.string.explanation_continue_watching)
        _btnLogin.visibility = View.VISIBLE
        _continueWatchingExplanationContainer.visibility = View.VISIBLE
        _continueWatchingContainer.visibility = View.GONE
    }

    private fun showContinueWatching() {
        _tvExplanation.text = ""
        _btnLogin.visibility = View.GONE
        _continueWatchingExplanationContainer.visibility = View.GONE
        _continueWatchingContainer.visibility = View.VISIBLE
    }

    /**
     * Copies only when the contents differ. If rowItems were this same list, clear() would empty
     * it before addAll, so the equality check also keeps that case intact.
     */
    internal fun updateItems(rowItems: List<Any>) {
        if (items != rowItems) {
            items.clear()
            items.addAll(rowItems)
        }

        // With rows, the list replaces the shimmer. With zero rows, the list container is hidden,
        // the explanation shows the empty-list text, and the shimmer gives way to the explanation
        // area. Both paths do a full adapter refresh.
        if (items.isNotEmpty()) {
            _continueWatchingContainer.visibility = View.VISIBLE
            adapterContinueWatching.items = items
            adapterContinueWatching.notifyDataSetChanged()
            activity?.let { (activity as BaseActivity).skeletonUtils.showContent(_continueWatchingShimmer, _rvContinueWatchingList) }
        } else {
            _continueWatchingContainer.visibility = View.GONE
            adapterContinueWatching.items = items
            adapterContinueWatching.notifyDataSetChanged()
            _tvExplanation.text = resources.getString(R.string.explanation_continue_watching_empty)
            activity?.let { (activity as BaseActivity).skeletonUtils.showContent(_continueWatchingShimmer, _continueWatchingExplanationContainer) }
        }
    }

    override fun shouldEnableSwipeRefresh(): Boolean = true

    /**
     * On reconnect the error dialog is dismissed and content reloads; on loss the no-internet
     * dialog is shown.
     */
    override fun onConnectionChanged(isConnected: Boolean) {
        if (isConnected) {
            (activity as BaseActivity).dismissErrorDialog()
            reloadContent()
        } else {
            (activity as BaseActivity).showNoInternetDialog()
        }
    }

    /**
     * Unlike onResume, this fetches whenever signed in, without checking the current state.
     */
    override fun reloadContent() {
        if ((activity as BaseActivity).isLoggedIn) {
            showContinueWatching()
            // Clears the listener only when one is set.
            if (_btnLogin.hasOnClickListeners()) {
                _btnLogin.setOnClickListener(null)
            }
            _continueWatchingViewModel.fetchContinueWatching()
        } else {
            showLoginPrompt()
            _btnLogin.setOnClickListener(this)
        }
    }

    override fun onEpisodeClick(position: Int, seriesId: String, serieGuid: String, serieTitle: String?, formatTitle: String, episodeGuid: String, episodeDuration: Double,
                                 filters: Map<String, Any>) {
        // Tracking and navigation happen only in the handler's onCastUnavailable callback.
        showCastDialog(serieTitle, object : BaseFragment.CastEnabledDialogHandler {
            override fun onCastUnavailable() {
                // Tracked positions start at 1, so the first tile (position 0) is tracked as 1.
                taqManager.trackListingClick(position + 1, filters)
                // Opens the format details for the episode with playback already set to PLAYING
                // and the fixed source label "Mijn Kijk".
                findNavController().navigate(R.id.formatDetailsFragment,
                        FormatDetailsFragment.createDefaultArguments(seriesId, serieGuid, "Mijn Kijk",
                                serieTitle, formatTitle, episodeGuid, episodeDuration, PlaybackState.PLAYING))
            }
        })
    }

    override fun onMovieClick(position: Int, filmId: String, filmGuid: String, filmTitle: String, filmDuration: Double, filters: Map<String, Any>) {
        // Same flow as for episodes, but it opens the film details.
        showCastDialog(filmTitle, object : BaseFragment.CastEnabledDialogHandler {
            override fun onCastUnavailable() {
                taqManager.trackListingClick(position + 1, filters)
                findNavController().navigate(R.id.filmDetailsFragment,
                        FilmDetailsFragment.createArguments(filmId, filmTitle, filmGuid, filmDuration, "Mijn Kijk", PlaybackState.PLAYING))
            }
        })
    }

    /**
     * Passes the fragment name to a_2.a.t, calls DelegatingHandler.reset and then shows the error
     * snackbar.
     */
    override fun onItemUnavailable() {
        a_2.a.t("ContinueWatchingFragment")
        DelegatingHandler.reset()
        (activity as HomeActivity).showErrorSnackbar()
    }

    /**
     * Forces a 3-column grid here, even on phones. If the shimmer is showing, it switches to the
     * portrait skeleton built in onStart.
     */
    override fun onPortrait() {
        super.onPortrait()
        activity?.let {
            with (_rvContinueWatchingList) {
                this.layoutManager = GridLayoutManager(it, 3)
                if (_continueWatchingShimmer.visibility == View.VISIBLE) {
                    (it as HomeActivity).skeletonUtils.showFilmTileShimmer(_continueWatchingShimmer, _continueWatchingPortraitSkeletonContainer, null)
                }
            }
        }
    }

    /**
     * Landscape counterpart: a 4-column grid and the landscape skeleton.
     */
    override fun onLandscape() {
        super.onLandscape()
        activity?.let {
            with (_rvContinueWatchingList) {
                this.layoutManager = GridLayoutManager(it, 4)
                if (_continueWatchingShimmer.visibility == View.VISIBLE) {
                    (it as HomeActivity).skeletonUtils.showFilmTileShimmer(_continueWatchingShimmer, _continueWatchingLandscapeSkeletonContainer, null)
                }
            }
        }
    }

    companion object
}
