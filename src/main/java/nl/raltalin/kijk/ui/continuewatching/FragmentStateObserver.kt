/*
 * Reacts to state emissions for seven different owners, choosing its behaviour by the integer kind
 * fixed at construction. Each call casts the owner and the emitted value to the types that kind
 * expects, then drives views: skeleton shimmers while loading, adapter contents on success, and a
 * log entry plus an error display on failure. The only state kept between calls is the tab
 * mediator used by kind 4, which is detached and replaced on every programs success. Every branch
 * casts the owner unconditionally, so a kind paired with the wrong owner or value type fails with
 * a cast exception on the first emission.
 */
package nl.raltalin.kijk.ui.continuewatching

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import logging.LoggerHolder
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.SharedPreferencesKey
import nl.raltalin.kijk.common.showErrorSnackbar
import nl.raltalin.kijk.graphql.GetProgramsByDateQuery
import nl.raltalin.kijk.manager.KijkRemoteConfigManager
import nl.raltalin.kijk.model.SeriesModel
import nl.raltalin.kijk.ui.activity.BaseActivity
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.fragment.BaseFragment
import nl.raltalin.kijk.ui.home.EditorialStateApi
import nl.raltalin.kijk.ui.missedout.MissedOutFragment
import nl.raltalin.kijk.ui.programs.ProgramsAZTabFragment
import nl.raltalin.kijk.ui.programs.ProgramsAllTabFragment
import nl.raltalin.kijk.ui.programs.ProgramsFragment
import nl.raltalin.kijk.ui.programs.ProgramsGenresFragment
import nl.raltalin.kijk.ui.programs.ProgramsState
import nl.raltalin.kijk.ui.view.editorial.component.EditorialComponentState
import nl.raltalin.kijk.ui.view.editorial.component.EditorialComponentView
import nl.raltalin.kijk.ui.viewmodel.state.ContinueWatchingState
import nl.raltalin.kijk.ui.viewmodel.state.ProgramsByDateState
import nl.raltalin.kijk.ui.viewmodel.state.UserState
import nl.raltalin.kijk.ui.viewmodel.state.WatchlistState
import nl.raltalin.kijk.ui.watchlist.WatchlistFragment

/**
 * State observer shared by several screens; [kind] selects which owner and state type are handled.
 */
class FragmentStateObserver(
    private val owner: Any,
    private val kind: Int,
) : Function1<Any?, Unit> {

    /**
     * Kept across invocations so kind 4 can detach the mediator built for the previous Success
     * before attaching a new one; no other kind reads or writes it.
     */
    private var tabMediator: TabLayoutMediator? = null

    /**
     * Implementing Function1 lets the instance be passed wherever an (Any?) -> Unit observer is
     * expected; most kinds skip a null state, but kinds 3 and 4 throw on null through their !!
     * operators.
     */
    override fun invoke(state: Any?) {
        val fragment = owner
        val obj = state
        // Kinds map to owners as 0 continue watching, 1 any BaseFragment for user state, 2 missed
        // out, 3 A–Z tab, 4 programs, 5 editorial component view; every other value is treated as
        // the watchlist.
        when (kind) {
            0 -> {
                // The nullable cast lets a null emission through to the check below, where it is
                // ignored; a non-null value of another type throws here.
                val continueWatchingState = obj as ContinueWatchingState?
                val continueWatchingFragment = fragment as ContinueWatchingFragment
                if (continueWatchingState != null) {
                    when (continueWatchingState) {
                        is ContinueWatchingState.InProgress -> {
                            // The activity is null while the fragment is detached, in which case
                            // no shimmer is shown at all.
                            val activity = continueWatchingFragment.activity
                            if (activity != null) {
                                // Tablets choose the skeleton by current orientation, so a tablet
                                // in landscape gets the landscape container; phones always use the
                                // phone container regardless of orientation.
                                if ((activity as HomeActivity).isTablet) {
                                    val skeletonScrollView =
                                        if (continueWatchingFragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) continueWatchingFragment._continueWatchingLandscapeSkeletonContainer
                                        else continueWatchingFragment._continueWatchingPortraitSkeletonContainer
                                    activity.skeletonUtils.showShimmer(
                                        continueWatchingFragment._continueWatchingShimmer,
                                        skeletonScrollView,
                                        continueWatchingFragment._rvContinueWatchingList
                                    )
                                } else {
                                    activity.skeletonUtils.showShimmer(
                                        continueWatchingFragment._continueWatchingShimmer,
                                        continueWatchingFragment._continueWatchingPhoneSkeletonContainer,
                                        continueWatchingFragment._rvContinueWatchingList
                                    )
                                }
                            }
                        }
                        is ContinueWatchingState.Success -> {
                            // How the items are rendered is left entirely to updateItems.
                            continueWatchingFragment.updateItems(continueWatchingState.items)
                        }
                        is ContinueWatchingState.Error -> {
                            // After logging, the list is emptied through updateItems so items from
                            // an earlier Success do not stay on screen next to the error.
                            LoggerHolder.instance.error()
                            continueWatchingFragment.updateItems(emptyList())
                            (continueWatchingFragment.activity as HomeActivity).showError()
                        }
                        is ContinueWatchingState.None -> Unit
                    }
                }
            }
            1 -> {
                // Nullable cast as in kind 0; a null user state is skipped by the check below.
                val userState = obj as UserState?
                val baseFragment = fragment as BaseFragment
                if (userState != null) {
                    when (userState) {
                        is UserState.LoggedIn -> {
                            // The prompt path runs only when the remote config value for
                            // KIJK_PUSH_PERMISSIONS matches REQUEST_AFTER_LOGIN according to
                            // valueEquals; otherwise a login does nothing here.
                            if (KijkRemoteConfigManager.valueEquals(
                                    baseFragment.remoteConfigManager.config.getString("KIJK_PUSH_PERMISSIONS"),
                                    "REQUEST_AFTER_LOGIN"
                                )
                            ) {
                                val sessionManager = baseFragment.sessionManager
                                val key = SharedPreferencesKey.KEY_PUSH_PERMISSIONS.value
                                // The empty default makes a missing key look the same as an empty
                                // stored value, so both lead to the prompt below.
                                val pushPermissions = sessionManager.preferences.getString(key, "")
                                // Show the push notification permissions only if no value has been stored so far
                                if (pushPermissions.isNullOrEmpty()) {
                                    val taqManagerAlert = baseFragment.taqManagerAlert
                                    val title = baseFragment.resources.getString(R.string.push_notifications_title)
                                    // The popup view is tracked with the localized title before
                                    // the dialog is shown.
                                    taqManagerAlert.trackPopupView(title)

                                    // The dialog is shown through the parent fragment manager
                                    // under the tag PUSH_NOTIFICATIONS.
                                    baseFragment.pushPermissionDialogFragment.show(
                                        baseFragment.parentFragmentManager,
                                        "PUSH_NOTIFICATIONS"
                                    )
                                } else {
                                    // A stored value means the user has already been asked, so
                                    // only a debug entry is written.
                                    LoggerHolder.instance.debug()
                                }
                            }
                        }
                        is UserState.Error -> {
                            // User errors are logged and reported through the host activity; no
                            // view of the fragment is changed.
                            LoggerHolder.instance.error()
                            (baseFragment.activity as HomeActivity).showError()
                        }
                        // Logout and profile updates need no reaction from this observer.
                        UserState.LoggedOut, is UserState.Updated -> Unit
                    }
                }
            }
            2 -> {
                // Nullable cast as in kind 0; a null value leaves the screen untouched.
                val programsByDateState = obj as ProgramsByDateState?
                val missedOutFragment = fragment as MissedOutFragment

                if (programsByDateState != null) {
                    // Every non-null state first clears the adapter and hides the empty label, so
                    // InProgress and Error show an empty list rather than programs of a previously
                    // loaded date.
                    missedOutFragment.missedOutAdapter.items = emptyList()
                    missedOutFragment.missedOutAdapter.notifyDataSetChanged()
                    missedOutFragment.setNoVideosLabelVisible(false)

                    when (programsByDateState) {
                        is ProgramsByDateState.InProgress -> {
                            val activity = missedOutFragment.activity
                            if (activity != null) {
                                val homeActivity = activity as HomeActivity
                                // Phones use a single list skeleton; tablets use the four-column
                                // skeleton in landscape and the three-column one in portrait.
                                if (!homeActivity.isTablet) {
                                    homeActivity.skeletonUtils.showShimmer(
                                        missedOutFragment.missedOutListShimmer,
                                        missedOutFragment.missedOutListSkeletonContainer,
                                        missedOutFragment.rvMissedOut
                                    )
                                } else if (missedOutFragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    homeActivity.skeletonUtils.showShimmer(
                                        missedOutFragment.missedOutListShimmer,
                                        missedOutFragment.skeletonViewFourColumns,
                                        missedOutFragment.rvMissedOut
                                    )
                                } else {
                                    homeActivity.skeletonUtils.showShimmer(
                                        missedOutFragment.missedOutListShimmer,
                                        missedOutFragment.skeletonViewThreeColumns,
                                        missedOutFragment.rvMissedOut
                                    )
                                }
                                // showSkeleton records that the shimmer is up; it is set back to
                                // false on Success only when an activity is attached.
                                missedOutFragment.showSkeleton = true
                            }
                        }
                        is ProgramsByDateState.Success -> {
                            val model = programsByDateState.model
                            val items = model.items
                            val date = model.date

                            // The loaded date is stored on the fragment even when it has no
                            // programs.
                            missedOutFragment.selectedDate = date

                            // Select the filter tab that belongs to the loaded date
                            val filterTabView = missedOutFragment.filterTabView
                            // indexOfFirst returns -1 when no option carries this date, and
                            // getTabAt returns null for an out-of-range index, so no tab is
                            // selected in that case.
                            val index = filterTabView.options.indexOfFirst { it.date == date }
                            filterTabView.binding.tabLayout.getTabAt(index)?.select()

                            val viewToShow: View
                            // For example, a date with 0 items hides the list and makes the empty
                            // label the view to reveal; a date with 5 items fills the adapter and
                            // reveals the list instead.
                            if (items.isEmpty()) {
                                missedOutFragment.rvMissedOut.visibility = View.GONE

                                viewToShow = missedOutFragment.tvNoVideosLabel
                            } else {
                                missedOutFragment.rvMissedOut.visibility = View.VISIBLE

                                // The unchecked cast relies on the model's items already being
                                // query items.
                                missedOutFragment.missedOutAdapter.items = items as List<GetProgramsByDateQuery.Item?>
                                missedOutFragment.missedOutAdapter.notifyDataSetChanged()

                                viewToShow = missedOutFragment.rvMissedOut
                            }

                            // Swapping the shimmer for content, clearing the skeleton flag and
                            // scrolling all depend on an attached activity.
                            missedOutFragment.activity?.let {
                                (it as BaseActivity).skeletonUtils.showContent(
                                    missedOutFragment.missedOutListShimmer,
                                    viewToShow
                                )
                                missedOutFragment.showSkeleton = false

                                // Every time new data is displayed on the screen, UI is scrolled to the top
                                missedOutFragment.nestedScrollView.smoothScrollTo(0, 0)
                                // Both the outer scroll view and the recycler are scrolled, since
                                // either may be holding an offset from the previous date.
                                missedOutFragment.rvMissedOut.smoothScrollToPosition(0)
                            }

                            // Set last so the label is visible exactly when the loaded list is
                            // empty, undoing the hide done at the start of this branch.
                            missedOutFragment.setNoVideosLabelVisible(items.isEmpty())
                        }
                        is ProgramsByDateState.Error -> {
                            // The list stays empty from the clearing at the start of this branch.
                            LoggerHolder.instance.error()
                            (missedOutFragment.activity as HomeActivity).showError()
                        }
                        is ProgramsByDateState.None -> Unit
                    }
                }
            }
            3 -> {
                // A null list throws at the !! below; a non-null list replaces the adapter
                // contents and triggers a full redraw.
                val list = obj as List<SeriesModel>?
                val programsAzTabFragment = fragment as ProgramsAZTabFragment
                programsAzTabFragment.programsAzTabAdapter.items = list!!
                programsAzTabFragment.programsAzTabAdapter.notifyDataSetChanged()
            }
            4 -> {
                val currentState = obj as ProgramsState?
                val programsFragment = fragment as ProgramsFragment
                // A null state throws here rather than being skipped.
                when (currentState!!) {
                    is ProgramsState.InProgress -> {
                        programsFragment.setLoading(true)
                    }
                    is ProgramsState.Error -> {
                        programsFragment.setLoading(false)
                        programsFragment.binding!!.root.showErrorSnackbar(programsFragment.taqManagerAlert)
                        // Writing None back means the stored state no longer holds the Error, and
                        // the None branch below ignores it.
                        programsFragment.programsViewModel.programsState.value = ProgramsState.None
                    }
                    is ProgramsState.Success -> {
                        val success = currentState as ProgramsState.Success
                        val tabs = ArrayList<String>()
                        val fragments = ArrayList<Fragment>()

                        // With hasMore, an All tab comes first, then one tab per genre whose list
                        // is non-empty in the map's iteration order; the A–Z tab is appended in
                        // every case. Example: programs {Drama: 3 items, Sport: none} give All,
                        // Drama, A–Z; hasMore false gives only A–Z.
                        if (success.hasMore) {
                            fragments.add(ProgramsAllTabFragment())
                            tabs.add(programsFragment.resources.getString(R.string.program_tab_title_all))

                            for (entry in success.programs.entries) {
                                if (entry.value.isNotEmpty()) {
                                    fragments.add(ProgramsGenresFragment().apply {
                                        arguments = Bundle().apply {
                                            // Each genre fragment receives its genre key under
                                            // PROGRAMS_GENRE_TAB_TAG.
                                            putString("PROGRAMS_GENRE_TAB_TAG", entry.key)
                                        }
                                    })
                                    // Titles and fragments are appended in lockstep, so
                                    // tabs[position] always labels the fragment at the same
                                    // position.
                                    tabs.add(entry.key)
                                }
                            }
                        }

                        fragments.add(ProgramsAZTabFragment())
                        tabs.add(programsFragment.resources.getString(R.string.program_tab_title_az))

                        val viewPagerAdapter = programsFragment.viewPagerAdapter
                        // The adapter's fragment list is replaced before the mediator is attached,
                        // so the mediator builds its tabs from the new page count.
                        viewPagerAdapter.fragments = fragments
                        viewPagerAdapter.notifyDataSetChanged()

                        programsFragment.binding!!.run {
                            // A new mediator is attached on every Success, after the previous one
                            // is detached. With autoRefresh false, tab titles come from this call's
                            // tabs list, not from later adapter changes.
                            tabMediator?.detach()
                            // The second false turns off smooth scrolling, so tapping a tab jumps
                            // straight to its page.
                            tabMediator = TabLayoutMediator(
                                tabLayout,
                                viewPager,
                                false,
                                false
                            ) { tab, position -> tab.text = tabs[position] }.also { it.attach() }

                            tabLayout.isTabIndicatorFullWidth = false
                            // Selects the first tab, which is All when hasMore is true and A–Z
                            // otherwise.
                            tabLayout.getTabAt(0)?.select()
                        }

                        // Loading is switched off only after adapter and tabs are in place.
                        programsFragment.setLoading(false)
                    }
                    ProgramsState.None -> Unit
                }
            }
            5 -> {
                val api = obj as EditorialStateApi?
                val view = fragment as EditorialComponentView
                // The listener is held weakly; when it is null or already collected, the Preparing
                // and Error notifications are dropped without effect.
                val weakListener = view.stateListener
                when (api) {
                    EditorialStateApi.InProgress -> {
                        weakListener?.get()?.onStateChanged(
                            EditorialComponentState.Preparing
                        )
                    }
                    is EditorialStateApi.Success -> {
                        // Success rebuilds the rows directly and does not notify the listener.
                        view.refreshRows()
                    }
                    is EditorialStateApi.Error -> {
                        weakListener?.get()?.onStateChanged(EditorialComponentState.Error)
                    }
                    // A null value and None are both ignored.
                    EditorialStateApi.None, null -> Unit
                }
            }
            else -> {
                // Nullable cast as in kind 0; null states are skipped.
                val watchlistState = obj as WatchlistState?
                val watchlistFragment = fragment as WatchlistFragment
                if (watchlistState != null) {
                    val activity = watchlistFragment.activity
                    // States are handled when the user is logged in or the fragment is detached;
                    // an attached host with a logged-out user ignores them. While detached, the
                    // activity-based calls below are skipped but the adapter is still updated.
                    if (activity == null || (activity as BaseActivity).isLoggedIn) {
                        when (watchlistState) {
                            is WatchlistState.InProgress -> {
                                LoggerHolder.instance.tag("WatchlistFragment").verbose()

                                // The explanation container is hidden while loading so only the
                                // shimmer is visible.
                                watchlistFragment._mWatchlistExplanationContainer.visibility = View.GONE

                                // The portrait skeleton is the default and is replaced by the
                                // landscape one only in landscape orientation.
                                var skeletonScrollView = watchlistFragment._watchListPortraitSkeletonContainer
                                if (watchlistFragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    skeletonScrollView = watchlistFragment._watchListLandscapeSkeletonContainer
                                }
                                watchlistFragment.activity?.let {
                                    (it as BaseActivity).skeletonUtils.showShimmer(
                                        watchlistFragment._watchListShimmer,
                                        skeletonScrollView,
                                        watchlistFragment._rvWatchList
                                    )
                                }
                            }
                            is WatchlistState.Success -> {
                                val items = watchlistState.items

                                // A non-empty list fills the adapter, hides the explanation and
                                // swaps the shimmer for the list; an empty list is handed to
                                // showWatchlistLoading instead.
                                if (items.isNotEmpty()) {
                                    watchlistFragment.adapterWatchlist.items = items
                                    watchlistFragment.adapterWatchlist.notifyDataSetChanged()
                                    watchlistFragment._mWatchlistExplanationContainer.visibility = View.GONE

                                    watchlistFragment.activity?.let {
                                        (it as BaseActivity).skeletonUtils.showContent(
                                            watchlistFragment._watchListShimmer,
                                            watchlistFragment._rvWatchList
                                        )
                                    }
                                } else {
                                    watchlistFragment.showWatchlistLoading()
                                }
                            }
                            is WatchlistState.Error -> {
                                // Errors are logged and passed to showWatchlistLoading, the same
                                // call an empty list gets, before the host activity shows the
                                // error.
                                LoggerHolder.instance.error()
                                watchlistFragment.showWatchlistLoading()
                                (watchlistFragment.activity as HomeActivity?)?.showError()
                            }
                            is WatchlistState.None -> Unit
                        }
                    }
                }
            }
        }
    }
}
