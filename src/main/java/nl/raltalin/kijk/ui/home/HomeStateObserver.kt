/*
 * Reacts to the home screen's state emissions, and the index it was built with decides which state
 * type each value is read as: editorial, format on watchlist, header promotion, or watchlist for
 * any other index. The editorial and watchlist paths work together. An editorial Success for a
 * logged-in user with no watchlist loaded only starts a watchlist fetch, and the rows are rebuilt
 * when that fetch's Success reaches this class again. The format-on-watchlist path also ends in a
 * watchlist fetch, which brings the header button and the rows up to date. Every branch that
 * touches the layout dereferences fragment.binding with !!, so it must not be null while emissions
 * arrive.
 */
package nl.raltalin.kijk.ui.home

import android.view.View
import androidx.core.view.children
import androidx.core.view.get
import logger.LogTree
import logging.LoggerHolder
import nl.raltalin.kijk.common.applyVisibility
import nl.raltalin.kijk.common.showMessageSnackbar
import nl.raltalin.kijk.common.enums.SnackbarMessage
import nl.raltalin.kijk.model.WatchlistStatus
import nl.raltalin.kijk.ui.view.WatchlistButton
import nl.raltalin.kijk.ui.view.editorial.EditorialPromotionView
import nl.raltalin.kijk.ui.viewmodel.state.FormatOnWatchlistState
import nl.raltalin.kijk.ui.viewmodel.state.WatchlistState

/**
 * Handles one of the home screen states, chosen by [index]:
 * 0 editorial, 1 format on watchlist, 2 header promotion, otherwise watchlist.
 */
class HomeStateObserver(val fragment: HomeFragment, val index: Int) : (Any?) -> Unit {
    /**
     * The value is cast to the state type for this index, so each instance must only see emissions
     * of that type, or the cast throws; a null value does nothing in every branch.
     */
    override fun invoke(value: Any?) {
        when (index) {
            0 -> {
                val state = value as EditorialStateApi?
                if (state != null) {
                    when (state) {
                        is EditorialStateApi.InProgress -> {
                            // Content goes INVISIBLE rather than GONE, so it keeps its space under
                            // the loader; on Error the loader becomes GONE.
                            fragment.binding!!.editorialLoading.root.visibility = View.VISIBLE
                            fragment.binding!!.editorialContent.visibility = View.INVISIBLE
                        }
                        is EditorialStateApi.Success -> {
                            // Rows show watchlist state, so with no watchlist loaded and a
                            // logged-in user they wait for the fetch; a logged-out user has none
                            // to wait for.
                            if(fragment.userViewModel.getWatchlistLiveData().value == null) {
                                if(fragment.homeViewModel.isLoggedIn()) {
                                    fragment.userViewModel.fetchWatchlist()
                                } else {
                                    fragment.rebuildEditorialRows()
                                }
                            }
                            else {
                                // The watchlist is already known, so rows are rebuilt straight
                                // away.
                                fragment.rebuildEditorialRows()
                            }
                        }
                        is EditorialStateApi.Error -> {
                            fragment.binding!!.editorialLoading.root.visibility = View.GONE
                            fragment.binding!!.editorialContent.visibility = View.VISIBLE
                            fragment.applyScrollPadding()
                        }
                        is EditorialStateApi.None -> {}
                    }
                }
            }
            1 -> {
                val state = value as FormatOnWatchlistState?
                if (state != null) {
                    when (state) {
                        is FormatOnWatchlistState.InProgress -> {
                            // Only logs while the request runs; no button changes here.
                            LoggerHolder.tree.tag("HomeFragment")
                            LogTree.debug()
                        }
                        is FormatOnWatchlistState.LoginRequired -> {
                            // A login is required, so the button is set back to "add" on the view
                            // that was tapped.
                            fragment.showErrorDialog()
                            if(state.showLogin) {
                                // With showLogin set, that view is the first
                                // EditorialPromotionView directly in editorialContainer.
                                val promo = fragment.binding!!.editorialContainer.children.firstOrNull { it is EditorialPromotionView } as EditorialPromotionView
                                promo.setWatchlistButtonState(WatchlistButton.ButtonState.ADD_TO_WATCHLIST)
                            } else {
                                val sectionLayout = fragment.findFirstRowLayout()
                                // Otherwise statusCode is used as the child index inside the first
                                // row layout.
                                val promotionView = sectionLayout?.get(state.statusCode) as EditorialPromotionView
                                promotionView.setWatchlistButtonState(WatchlistButton.ButtonState.ADD_TO_WATCHLIST)
                            }
                        }
                        is FormatOnWatchlistState.Error -> {
                            LogTree.error(arrayOf<Any?>())
                            fragment.applyScrollPadding()
                        }
                        is FormatOnWatchlistState.Success -> {
                            // Picks the view the same way as LoginRequired, with enabled in place
                            // of showLogin and index as the child position.
                            val promotionView =
                                if(state.enabled) {
                                    fragment.binding!!.editorialContainer.children.firstOrNull { it is EditorialPromotionView } as EditorialPromotionView
                                } else {
                                    val sectionLayout = fragment.findFirstRowLayout()
                                    sectionLayout?.get(state.index) as EditorialPromotionView
                                }
                            // With no promotion data the snackbar title is an empty string.
                            val title = promotionView.promotionData?.formatTitle ?: ""
                            // Any other response leaves the button as is and shows no snackbar,
                            // but the watchlist is still fetched again.
                            when (state.response) {
                                WatchlistStatus.STATUS_ADDED -> {
                                    promotionView.setWatchlistButtonState(WatchlistButton.ButtonState.REMOVE_FROM_WATCHLIST)
                                    showMessageSnackbar(
                                        fragment.binding!!.root,
                                        title,
                                        SnackbarMessage.ADD_KIJKLIST,
                                        fragment.taqManagerAlert
                                    )
                                }
                                WatchlistStatus.STATUS_REMOVED -> {
                                    promotionView.setWatchlistButtonState(WatchlistButton.ButtonState.ADD_TO_WATCHLIST)
                                    showMessageSnackbar(
                                        fragment.binding!!.root,
                                        title,
                                        SnackbarMessage.REMOVE_KIJKLIST,
                                        fragment.taqManagerAlert
                                    )
                                }
                            }
                            // The fresh watchlist reaches the last branch, which updates the
                            // header button and rebuilds the rows.
                            fragment.userViewModel.fetchWatchlist()
                        }
                        is FormatOnWatchlistState.None -> {}
                    }
                }
            }
            2 -> {
                val state = value as HeaderPromotionStateApi?
                if (state != null) {
                    when (state) {
                        HeaderPromotionStateApi.InProgress -> {
                            val promotionView = fragment.findHeaderPromotionView()
                            // With no header view yet, only the loader is shown.
                            if (promotionView != null) {
                                applyVisibility(promotionView, View.INVISIBLE, false)
                            }
                            fragment.binding!!.headerPromotionLoading.root.visibility = View.VISIBLE
                        }
                        is HeaderPromotionStateApi.Success -> {
                            fragment.showHeaderPromotion()
                        }
                        is HeaderPromotionStateApi.Error -> {
                            fragment.hideHeaderPromotion()
                            // Error also applies scroll padding; None only hides the header.
                            fragment.applyScrollPadding()
                        }
                        HeaderPromotionStateApi.None -> {
                            fragment.hideHeaderPromotion()
                        }
                    }
                }
            }
            else -> {
                val state = value as WatchlistState?
                when (state) {
                    // Only Success acts; a failed or running fetch leaves buttons and rows as they
                    // are.
                    null, is WatchlistState.Error, is WatchlistState.InProgress, is WatchlistState.None -> {}
                    is WatchlistState.Success -> {
                        // Without a header view or its data the id is null, and it is still passed
                        // to isFormatOnWatchlist.
                        val formatId = fragment.findHeaderPromotionView()?.promotionData?.seriesGuid
                        // For example, a header whose seriesGuid is on the watchlist gets the
                        // "remove" button, any other gets "add".
                        val buttonState = if (fragment.isFormatOnWatchlist(formatId)) {
                            WatchlistButton.ButtonState.REMOVE_FROM_WATCHLIST
                        } else {
                            WatchlistButton.ButtonState.ADD_TO_WATCHLIST
                        }
                        fragment.findHeaderPromotionView()?.setWatchlistButtonState(buttonState)
                        // This rebuild finishes the path begun by an editorial Success that had to
                        // fetch the watchlist first.
                        fragment.rebuildEditorialRows()
                    }
                }
            }
        }
    }
}
