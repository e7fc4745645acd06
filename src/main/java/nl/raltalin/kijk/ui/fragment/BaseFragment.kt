/*
 * Base class for the app's screens: it injects shared dependencies, follows connectivity and
 * user-session changes, and gives subclasses hooks for refresh, orientation, connectivity and
 * scrolling. onStart must run before onResume, because onStart fills the injected lateinit fields
 * and the activity-scoped connectivityViewModel that onResume and onRefresh read. onResume
 * registers the connectivity and session observers and links the push permission dialog to this
 * fragment; onPause removes the session observers and clears that link. The cast prompt and the
 * error dialog both record the popup view and the chosen answer through taqManagerAlert, and
 * several members assume the host is a HomeActivity.
 */
package nl.raltalin.kijk.ui.fragment

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.view.inputmethod.InputMethodManager
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.conviva.sdk.ConvivaAdAnalytics
import com.conviva.sdk.ConvivaSdkConstants
import com.conviva.sdk.ConvivaVideoAnalytics

import javax.inject.Inject

import playback.PlaybackState
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.chromecast.ICastHandler
import nl.raltalin.kijk.listeners.OnRefreshListener
import nl.raltalin.kijk.listeners.OnSwipeToTopListener
import nl.raltalin.kijk.manager.SessionManager
import nl.raltalin.kijk.manager.TAQManagerAlert
import nl.raltalin.kijk.model.FormatData
import nl.raltalin.kijk.model.FormatEpisodeData
import nl.raltalin.kijk.ui.activity.BaseActivity
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.clip.ClipsFragment
import nl.raltalin.kijk.ui.continuewatching.FragmentStateObserver
import nl.raltalin.kijk.ui.films.filmdetails.FilmDetailsFragment
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsFragment
import nl.raltalin.kijk.ui.viewmodel.ConnectivityViewModel
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import timber.log.Timber

/**
 * Generic use abstract Fragment
 * - reloads content on swipe refresh when connected
 * - handles configuration changes
 */

@Suppress("MemberVisibilityCanBePrivate")
abstract class BaseFragment : Fragment(), OnRefreshListener,
    KijkDialogFragment.OnDialogAnswerCallback, OnSwipeToTopListener {

    /**
     * Callback for showCastDialog, called when the action may go ahead: at once when there is no
     * cast session, or after the user answers yes.
     */
    interface CastEnabledDialogHandler {
        fun onCastUnavailable()
    }

    /**
     * Log tag used by this class's Timber calls, including the default hook bodies.
     */
    val TAG: String = "BaseFragment"

    val handler: Handler = Handler()

    /**
     * This field and the other injected ones are filled by injectBaseFragment in onStart, so
     * reading them before the first onStart throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var castHandler: ICastHandler

    @Inject
    lateinit var sessionManager: SessionManager

    @Inject
    lateinit var remoteConfig: KijkRemoteConfigHandler

    @Inject
    lateinit var taqManagerAlert: TAQManagerAlert

    @Inject
    lateinit var videoAnalytics: ConvivaVideoAnalytics

    @Inject
    lateinit var adAnalytics: ConvivaAdAnalytics

    /**
     * Its owner points at this fragment only between onResume and onPause, so the push permission
     * click listener can reach this fragment's tracker and preferences.
     */
    lateinit var pushPermissionDialogFragment: KijkDialogFragment

    /**
     * Taken from a ViewModelProvider scoped to the host activity in onStart, so fragments of the
     * same activity share one instance.
     */
    lateinit var connectivityViewModel: ConnectivityViewModel
    /**
     * A single observer instance forwards every connectivity value to
     * onInternetAvailabilityChanged.
     */
    val connectivityObserver = Observer<Boolean> { onInternetAvailabilityChanged(it) }

    /**
     * Method is only called on activities that are using swiperefresh layout
     */
    override fun onRefresh() {
        // A null value, meaning nothing has been emitted yet, counts as offline, so the refresh
        // then shows the no-internet dialog instead of reloading.
        val hasInternet = connectivityViewModel.connectivityLiveData.value ?: false
        if (hasInternet) reloadContent() else (activity as BaseActivity).showNoInternetDialog()
    }


    /**
     * Fragment, activity listener for swipe to top of recyclerview
     * It's up to the child to implement and call signal
     *
     */
    override fun onSwipeToTop() {
        scrollToTop()
    }

    /**
     * Specific methods in the sub class that can be implemented here for landscape and protrait
     *
     */
    open fun onLandscape() {
        Timber.tag(TAG).d("onLandscape")
    }

    open fun onPortrait() {
        Timber.tag(TAG).d("onPortrait")
    }

    fun showCastDialog(
        title: String?, handler: CastEnabledDialogHandler
    ) {
        // The question is asked only while a cast session is connected; otherwise the handler is
        // called right away and the action runs without a prompt.
        if (castHandler.isConnected && castHandler.getSession() != null) {
            activity?.also { activity ->
                AlertDialog.Builder(activity)
                    .setMessage(resources.getString(R.string.popup_body_copy, title))
                    .setPositiveButton(resources.getString(R.string.yes)) { _, _ ->
                        taqManagerAlert.trackPopupAnswer(resources.getString(R.string.yes))
                        // Only the yes answer continues to the action; no just records the answer
                        // and drops it.
                        handler.onCastUnavailable()
                    }.setNegativeButton(resources.getString(R.string.no)) { _, _ ->
                        taqManagerAlert.trackPopupAnswer(resources.getString(R.string.no))
                    }.show()
                // Records the view with the same formatted message that the dialog shows.
                taqManagerAlert.trackPopupView(
                    resources.getString(R.string.popup_body_copy, title)
                )
            }
        } else handler.onCastUnavailable()
    }

    /** Runs action once the cast question for title is settled (see showCastDialog). */
    fun checkConnection(title: String?, action: () -> Unit) =
        showCastDialog(title.orEmpty(), object : CastEnabledDialogHandler {
            override fun onCastUnavailable() = action()
        })

    /**
     * Fragment may implement in child if needed
     *
     */
    open fun scrollToTop() {
        // implement in derived class if needed
    }

    open fun onToggle(enabled: Boolean) {
        // implement in derived class if needed
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Any orientation other than landscape, including undefined, goes to onPortrait, which
        // runs before handleConfigChange.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) onLandscape() else onPortrait()

        handleConfigChange(newConfig)
    }

    /**
     * Method will be called in onConfigurationChanged in FragmentLifeCycle and the Fragment
     * can on derived level implement if there are things that need to be changed
     *
     */
    open fun handleConfigChange(newConfig: Configuration) {
        // implement in derived class if needed
        Timber.tag(TAG).d("handleConfigChange")
    }

    override fun onPause() {
        super.onPause()
        // A positive sessionId means a video session exists, and only then is a user-wait start
        // reported to Conviva.
        if (videoAnalytics.sessionId > 0) videoAnalytics.reportPlaybackEvent(ConvivaSdkConstants.Events.USER_WAIT_STARTED.toString())

        // Clearing the owner makes push permission answers given while paused do nothing.
        pushPermissionDialogFragment.owner = null

        // Removes the session observers added in onResume, so each resume leaves just one
        // registered.
        sessionManager.userState.removeObservers(this)
    }

    override fun onResume() {
        super.onResume()
        // Wait end is reported only when no ad session exists (negative id) and a video session
        // does (positive id).
        if (adAnalytics.sessionId < 0 && videoAnalytics.sessionId > 0) {
            videoAnalytics.reportPlaybackEvent(ConvivaSdkConstants.Events.USER_WAIT_ENDED.toString())
        }

        pushPermissionDialogFragment.owner = this

        // Bound to this fragment's lifecycle, so changes arrive only while it is started, and the
        // current value is delivered when it becomes active.
        connectivityViewModel.connectivityStatus.observe(this, connectivityObserver)

        activity?.also { host ->
            sessionManager.userState.observe(this) updateUI@{
                onUserSessionStateChanged(it)
            }

            // Tablets re-run the orientation hook on every resume, because onConfigurationChanged
            // fires only when the configuration actually changes.
            if ((host as HomeActivity).isTablet()) {
                if (host.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) onLandscape() else onPortrait()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        setHasOptionsMenu(true)

        // Injection runs on every onStart and refills the injected fields each time.
        KijkApp.appComponent.injectBaseFragment(this)

        activity?.also { host ->
            (host as HomeActivity).swipeView.isEnabled = shouldEnableSwipeRefresh()

            // Scoping the provider to the host activity returns the existing ConnectivityViewModel
            // if one was already made for this activity.
            connectivityViewModel = ViewModelProvider(host)[ConnectivityViewModel::class.java]
            KijkApp.appComponent.injectConnectivityViewModel(connectivityViewModel)

            // Tablets may rotate with the sensor, while phones are locked to portrait.
            if (host.isTablet()) {
                host.requestedOrientation = SCREEN_ORIENTATION_SENSOR
            } else {
                host.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    /**
     * Default implementation only true on [ClipsFragment]
     */
    open fun shouldEnableSwipeRefresh() = this is ClipsFragment

    open fun reloadContent() {
        // can be used in child classes
    }

    fun navigateToFilm(guid: String, slug: String, title: String, currentTab: String) {
        // An empty guid means no navigation takes place.
        if (guid.isNotEmpty()) findNavController().navigate(
            R.id.filmDetailsFragment, FilmDetailsFragment.createDefaultArguments(
                filmId = guid,
                filmGuid = guid,
                filmTitle = title,
                tabId = currentTab
            )
        )
    }

    fun navigateToFormat(
        formatData: FormatData, episodeData: FormatEpisodeData, currentTab: String
    ) {
        if (formatData.formatId.isNotEmpty()) {
            // Opens format details at the given season and episode, with the player state set to
            // PLAYING.
            findNavController().navigate(
                R.id.formatDetailsFragment, FormatDetailsFragment.createArguments(
                    formatId = formatData.formatId,
                    slug = formatData.slug,
                    currentTab = currentTab,
                    formatTitle = formatData.formatTitle,
                    initialSeason = episodeData.seasonId,
                    initialEpisode = episodeData.episodeGuid,
                    playerState = PlaybackState.PLAYING
                )
            )
        }
    }

    /**
     * True only when the host HomeActivity's playerView is visible.
     */
    fun isHomeToolbarVisible(): Boolean = (activity as HomeActivity).playerView.isVisible == true

    private fun onInternetAvailabilityChanged(hasInternet: Boolean) {
        Timber.tag(TAG).i("Internet connected: $hasInternet")
        // Subclasses override onConnectionChanged to react; this path only logs first.
        onConnectionChanged(hasInternet)
    }

    /** Hands each connectivity change on to the screen. */
    open fun onConnectionChanged(isConnected: Boolean) {
    }

    private fun onUserSessionStateChanged(state: Any?) {
        Timber.tag(TAG).i("User session state: $state")
        // A new FragmentStateObserver, built with this fragment and 1, is created for each state
        // change and called with the state.
        FragmentStateObserver(this, 1)(state)
    }

    fun showErrorDialog() {
        activity?.also { host ->
            val builder = AlertDialog.Builder(host)
            builder.setTitle(resources.getString(R.string.something_went_wrong))
            builder.setMessage(resources.getString(R.string.we_ll_be_right_back))
            // Retry records the answer and asks the host activity to reload the user after a
            // server error.
            builder.setPositiveButton(resources.getString(R.string.retry)) { _, _ ->
                taqManagerAlert.trackPopupAnswer(resources.getString(R.string.retry))
                (host as BaseActivity).updateUserAfterServerError()
            }
            builder.setNegativeButton(resources.getString(R.string.exit)) { _, _ ->
                taqManagerAlert.trackPopupAnswer(resources.getString(R.string.exit))
            }
            val alertDialog = builder.create()
            // The dialog's buttons are handled in the show listener, since AlertDialog.getButton
            // returns them only once the dialog is shown.
            alertDialog.setOnShowListener { dialog ->
                val buttonList = arrayListOf<Button>().apply {
                    (dialog as AlertDialog).also {
                        add(it.getButton(AlertDialog.BUTTON_POSITIVE))
                        add(it.getButton(AlertDialog.BUTTON_NEGATIVE))
                    }
                }
                buttonList.setDialogLayout(context = host)
            }
            // The view is recorded just before the dialog is shown.
            taqManagerAlert.trackPopupView(resources.getString(R.string.something_went_wrong))
            alertDialog.show()
        }
    }

    fun hideKeyboard() {
        // requireContext and requireView throw IllegalStateException if the fragment is detached
        // or has no view.
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(requireView().windowToken, 0)
    }
}
