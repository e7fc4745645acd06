/*
 * Turns observed promotion, watchlist and film list states into updates on the FilmsFragment's
 * binding. The integer given at construction picks which of the three branches handles every call.
 * Promotion states switch the promotion view between a shimmer skeleton and content filled from
 * the first promotion, and they store the response's profile on the fragment. Watchlist results
 * then read that stored profile and the view model's promotions, change the profile's guid list
 * and the button state, and ask the hosting BaseActivity to fetch the watchlist again. Each branch
 * uses the fragment binding with !!, so it throws if the binding is null.
 */
package nl.raltalin.kijk.ui.films

import android.content.res.Configuration
import android.view.View
import logging.LoggerHolder
import nl.raltalin.kijk.R
import nl.raltalin.kijk.databinding.PromotionViewBinding
import nl.raltalin.kijk.databinding.SkeletonShimmerLayoutBinding
import nl.raltalin.kijk.common.enums.SnackbarMessage
import nl.raltalin.kijk.common.showErrorSnackbar
import nl.raltalin.kijk.common.showMessageSnackbar
import nl.raltalin.kijk.graphql.type.MediaType
import nl.raltalin.kijk.ui.activity.BaseActivity
import nl.raltalin.kijk.ui.view.WatchlistButton
import nl.raltalin.kijk.ui.viewmodel.state.FormatOnWatchlistState
import nl.raltalin.kijk.ui.viewmodel.state.FormatOnWatchlist as WatchlistHandler

/** The promotion's skeleton and content, under the names this handler reads them by. */
private val PromotionViewBinding.skeletonLayout get() = skeletonShimmer
private val SkeletonShimmerLayoutBinding.shimmer get() = shimmerLayout
private val PromotionViewBinding.container get() = constraintLayout
/**
 * Read on each promotion Success to decide whether the promotion is marked live.
 */
private val FilmsFragment.remoteConfig2 get() = remoteConfig

// Observer callback of FilmsFragment: kind 0 handles promotion states, 1 watchlist states, others film list states.
class FilmsStateHandler(
    private val fragment: FilmsFragment,
    private val kind: Int
): (Any?) -> Unit {
    /**
     * Each branch casts the argument to its own nullable state type, so a null state is ignored,
     * while a non-null value of another type throws ClassCastException.
     */
    override fun invoke(it: Any?) {
        when (kind) {
            0 -> {
                val state = it as FilmsPromotionState?
                state?.also { value ->
                    fragment.binding!!.apply {
                        // Inside this apply, binding, visibility and the setters resolve against
                        // the promotion view, so binding is its PromotionViewBinding rather than
                        // the fragment's binding.
                        promotionView.apply {
                            when (value) {
                                is FilmsPromotionState.InProgress -> {
                                    // A new shimmer card is inflated on every InProgress state,
                                    // and showContent on Success later receives the same shimmer
                                    // layout and container.
                                    skeletonUtils.showShimmer(
                                        binding.skeletonLayout.shimmer,
                                        View.inflate(context, R.layout.promotion_card_layout_shimmer, null),
                                        binding.container
                                    )
                                }
                                is FilmsPromotionState.Success -> {
                                    val response = value.response
                                    val promotions = response.promotions
                                    val profile = response.profile
                                    // The profile is stored before the emptiness check, so later
                                    // watchlist results can update it even when the promotion view
                                    // is hidden.
                                    fragment.profileModel = profile

                                    if (promotions.isNotEmpty()) {
                                        // Only the first promotion is shown; for promotions [A, B]
                                        // where A has image media [m1, m2], the fragment keeps
                                        // m1's url and m1's type, or null when A has no media.
                                        fragment.sectionTitle = promotions.firstOrNull()?.imageMedia?.firstOrNull()?.url
                                        fragment.imageMediaType = promotions.firstOrNull()?.imageMedia?.firstOrNull()?.type
                                        val url = fragment.sectionTitle
                                        // Portrait uses the URL as a background image; every other
                                        // orientation uses it as a thumbnail.
                                        if (fragment.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                                            setBackgroundImage(url, fragment.imageMediaType)
                                        } else {
                                            setThumbnailImage(url, fragment.imageMediaType)
                                        }
                                        setTitle(promotions.firstOrNull()?.program?.title ?: "")
                                        setDescription(promotions.firstOrNull()?.description ?: "")
                                        // Live is only ever switched on here, when both the remote
                                        // flag and the first medium of the first program are LIVE;
                                        // nothing in this handler sets it back to false.
                                        if (fragment.remoteConfig2.isLiveEnabled() && promotions.firstOrNull()?.program?.media?.firstOrNull()?.type == MediaType.LIVE) {
                                            setLive(true)
                                        }
                                        // The button shows remove when the profile contains the
                                        // first program's guid, and an empty string is checked
                                        // when that guid is missing.
                                        setWatchlistButtonState(
                                            if (profile.containsGuid(promotions.firstOrNull()?.program?.guid ?: "")) WatchlistButton.ButtonState.REMOVE_FROM_WATCHLIST
                                            else WatchlistButton.ButtonState.ADD_TO_WATCHLIST
                                        )
                                        skeletonUtils.showContent(
                                            binding.skeletonLayout.shimmer,
                                            binding.container
                                        )
                                    } else {
                                        // No promotions hides the whole promotion view, and the
                                        // shimmer is never replaced by content.
                                        visibility = View.GONE
                                    }
                                }
                                is FilmsPromotionState.Error -> {
                                    LoggerHolder.handler.logInfoAll()
                                    visibility = View.GONE
                                    // Errors hide the promotion view and report through a snackbar
                                    // that is given the fragment's tracking manager.
                                    root.showErrorSnackbar(fragment.taqManagerAlert)
                                }
                                is FilmsPromotionState.None -> {
                                    // keep default state of PromotionView
                                }
                            }
                        }
                    }
                }
            }
            1 -> {
                val state = it as FormatOnWatchlistState?
                state?.also { value ->
                    fragment.binding!!.apply {
                        when (value) {
                            is FormatOnWatchlistState.LoginRequired -> {
                                fragment.showErrorDialog()
                                // Resets the button so it does not stay in a state the user was
                                // not allowed to reach.
                                promotionView.setWatchlistButtonState(WatchlistButton.ButtonState.ADD_TO_WATCHLIST)
                            }
                            is FormatOnWatchlistState.InProgress -> {
                                LoggerHolder.handler.logVerboseAll()
                            }
                            is FormatOnWatchlistState.Success -> {
                                // When the view model has no promotions, the profile, the button
                                // and the watchlist fetch are all left untouched.
                                fragment.filmsViewModel.filmsPromotions?.let { promotions ->
                                    val filmTitle = promotions.firstOrNull()?.filmTitle ?: ""
                                    // Title and guid come from the first promotion, falling back
                                    // to empty strings when it or its fields are missing.
                                    val filmGuid = promotions.firstOrNull()?.filmGuid ?: ""
                                    // A response other than the two statuses changes nothing here,
                                    // but the watchlist is still fetched again below.
                                    when (value.response) {
                                        WatchlistHandler.STATUS_ADDED -> {
                                            // Mutates the profile stored on promotion Success; it
                                            // has no effect if no profile was stored or its guid
                                            // list is null.
                                            fragment.profileModel?.apply { guids?.add(filmGuid) }
                                            promotionView.setWatchlistButtonState(WatchlistButton.ButtonState.REMOVE_FROM_WATCHLIST)
                                            root.showMessageSnackbar(filmTitle,
                                                SnackbarMessage.ADD_KIJKLIST,
                                                fragment.taqManagerAlert
                                            )
                                        }
                                        WatchlistHandler.STATUS_REMOVED -> {
                                            fragment.profileModel?.apply { guids?.remove(filmGuid) }
                                            promotionView.setWatchlistButtonState(WatchlistButton.ButtonState.ADD_TO_WATCHLIST)
                                            root.showMessageSnackbar(filmTitle,
                                                SnackbarMessage.REMOVE_KIJKLIST,
                                                fragment.taqManagerAlert
                                            )
                                        }
                                    }
                                    (fragment.activity as BaseActivity).userViewModel.fetchWatchlist()
                                }
                            }
                            is FormatOnWatchlistState.Error -> {
                                LoggerHolder.handler.logInfoAll()
                                root.showErrorSnackbar(fragment.taqManagerAlert)
                            }
                            is FormatOnWatchlistState.None -> {
                                //Keep initial
                            }
                        }
                    }
                }
            }
            else -> {
                val state = it as FilmsState?
                state?.also { value ->
                    when (value){
                        is FilmsState.InProgress -> {
                            // Only landscape picks the landscape skeleton; portrait and any other
                            // orientation use the portrait one.
                            var shimmerLayout = fragment.portraitShimmerSkeleton
                            if (fragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                shimmerLayout = fragment.landscapeShimmerSkeleton
                            }
                            fragment.skeletonUtils.showShimmer(fragment.filmsShimmer, shimmerLayout, fragment.binding!!.content)
                        }
                        is FilmsState.Success -> {
                            fragment.showFilms(value.films)
                        }
                        is FilmsState.Error -> {
                            LoggerHolder.handler.logInfoAll()
                            // An error shows an empty film list and then reports the failure
                            // through a snackbar.
                            fragment.showFilms(emptyList())
                            fragment.binding!!.apply {
                                root.showErrorSnackbar(fragment.taqManagerAlert)
                            }
                        }
                        is FilmsState.None -> {
                            //Keep default state
                        }
                    }
                }
            }
        }
    }
}
