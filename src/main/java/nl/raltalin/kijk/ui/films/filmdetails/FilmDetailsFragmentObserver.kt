/*
 * Routes each value observed by FilmDetailsFragment to the fragment, choosing the handler by
 * observerKind: 0 for video loading, 1 for watchlist toggles, 2 for playback retries, 3 for
 * playback state, 4 for film details, and any other number for the list of other films. Each
 * handler casts the value to the state type for its kind and ignores null. The handlers read and
 * write fields shared on the fragment, such as _filmGuid, _filmId, progressSeconds, playerState,
 * isPlaybackPending, isFavorite and profile. The film details handler (4) and the video handler
 * (0) set _filmGuid, and the retry handler (2) only acts once _filmGuid has been set. The retry
 * handler sets isPlaybackPending and starts a new video fetch, and the video handler then uses
 * that flag when it loads the playlist.
 */
package nl.raltalin.kijk.ui.films.filmdetails

import E2.PlaybackState2
import android.view.View
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.enums.PlayerErrorType
import nl.raltalin.kijk.common.enums.SnackbarMessage
import nl.raltalin.kijk.common.showErrorSnackbar
import nl.raltalin.kijk.common.showMessageSnackbar
import nl.raltalin.kijk.graphql.GetVideoQuery
import nl.raltalin.kijk.model.Rating
import nl.raltalin.kijk.model.playing.PlayingMediaFilm
import nl.raltalin.kijk.player.RetryInfo
import nl.raltalin.kijk.ui.activity.BaseActivity
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.films.FilmsState
import nl.raltalin.kijk.ui.view.StickyInfoView
import nl.raltalin.kijk.ui.viewmodel.state.FormatOnWatchlist
import nl.raltalin.kijk.ui.viewmodel.state.FormatOnWatchlistState
import nl.raltalin.kijk.ui.viewmodel.state.VideoState
import nl.raltalin.kijk.databinding.FragmentFilmDetailsBinding

/** The watchlist button shown again with its current status, and the video error's kind, as this observer names them. */
private fun nl.raltalin.kijk.ui.view.ExpandingView.refreshAddToKijkButton() = enableAddToKijkAction()
private val VideoState.Error.errorType get() = playerErrorType
/** The video answer and its query data, under the names this observer reads them by. */
private val VideoState.Success.data get() = response

// Handles the values observed by FilmDetailsFragment; observerKind selects which state is handled.
class FilmDetailsFragmentObserver(val fragment: FilmDetailsFragment, val observerKind: Int) : (Any?) -> Unit {

    /**
     * Takes every observed value through one entry point. The value must match the type cast for
     * this kind, or the cast throws ClassCastException.
     */
    override fun invoke(t: Any?) {
        when (observerKind) {
            0 -> {
                // A null state falls through the safe call below, so nothing is done.
                val state = t as VideoState?

                with(fragment) {
                    state?.let {
                        when (it) {
                            is VideoState.InProgress -> {
                                i6.a.a.t("FilmDetailsFragment")
                                w0.k.u()
                            }

                            is VideoState.Success -> {
                                // The response's query payload; when it is null, neither the cast
                                // path nor the local player path runs.
                                val videoData = it.data.data
                                // Only the first program item is used. A missing guid or id is
                                // stored as an empty string, and the retry handler treats an empty
                                // _filmGuid as no film loaded.
                                if (videoData != null) {
                                    (videoData as GetVideoQuery.Data).programs?.items?.firstOrNull()?.apply {
                                        _filmGuid = guid ?: ""
                                        _filmId = id ?: ""
                                        playingMedia = PlayingMediaFilm(
                                            guid ?: "",
                                            id ?: "",
                                            progressSeconds,
                                            playerState
                                        )
                                    }

                                    // The playlist is mapped once here and passed to either the
                                    // cast path or the local path.
                                    val playlistItems = _playerViewModel.mapVideoData(videoData)

                                    // With a connected cast session, the media goes to the remote
                                    // device instead of the local player.
                                    if (castHandler.isConnected()) {
                                        val homeActivity = activity as HomeActivity
                                        val heartbeatUrl = remoteConfig.getHeartbeatUrl(appPreferences)
                                        val userId = sessionManager.userProvider.getUser()?.id

                                        // Converts progressSeconds to milliseconds for the cast
                                        // load, so 90 seconds gives a start position of 90000.
                                        castHandler.loadMedia(playlistItems, heartbeatUrl, (progressSeconds * 1000).toLong(), userId)
                                        // The local player is stopped only after the media has
                                        // been handed to the cast session.
                                        homeActivity.stopPlayer()
                                    } else {
                                        // isPlaybackPending is set to true by the retry handler
                                        // (kind 2) before it refetches, which carries that flag
                                        // into this load.
                                        loadPlaylist(playlistItems, isPlaybackPending)
                                    }
                                }
                            }

                            is VideoState.Error -> {
                                i6.a.a.t("FilmDetailsFragment")
                                w0.k.m()
                                // A PLAYER error shows the root warning dialog through
                                // BaseActivity. Every other error type shows a snackbar through
                                // HomeActivity.
                                if (it.errorType == PlayerErrorType.PLAYER) {
                                    (activity as BaseActivity).showRootWarningDialog()
                                } else {
                                    (activity as HomeActivity).showErrorSnackbar()
                                }
                            }

                            // The ratings timer starts when the first frame is reported.
                            VideoState.FirstFrame -> (activity as HomeActivity).startRatingsTimer()
                            is VideoState.SuccessEmpty, is VideoState.None -> Unit
                        }
                    }
                }
            }
            1 -> {
                // Handles the outcome of adding a film to, or removing it from, the watchlist.
                val state = t as FormatOnWatchlistState?

                with(fragment) {
                    state?.let {
                        when (it) {
                            is FormatOnWatchlistState.Error -> {
                                w0.k.m()
                                // Restores the add button after a failed toggle, so the action can
                                // be tried again.
                                binding!!.expandingView.refreshAddToKijkButton()
                                showErrorSnackbar(binding!!.root, taqManagerAlert)
                            }

                            is FormatOnWatchlistState.InProgress -> {
                                i6.a.a.t("FilmDetailsFragment")
                                w0.k.u()
                            }
                            is FormatOnWatchlistState.LoginRequired -> {
                                // Only a login prompt is shown. The watchlist status is left as it
                                // was.
                                showErrorDialog()
                                binding!!.expandingView.refreshAddToKijkButton()
                            }

                            is FormatOnWatchlistState.None -> binding!!.expandingView.refreshAddToKijkButton()
                            is FormatOnWatchlistState.Success -> {
                                // Only STATUS_ADDED picks the "added" message. Any other response
                                // is reported as a removal.
                                if (it.response == FormatOnWatchlist.STATUS_ADDED) {
                                    showMessageSnackbar(
                                        binding!!.root,
                                        filmTitle,
                                        SnackbarMessage.ADD_KIJKLIST,
                                        taqManagerAlert
                                    )
                                } else {
                                    showMessageSnackbar(
                                        binding!!.root,
                                        filmTitle,
                                        SnackbarMessage.REMOVE_KIJKLIST,
                                        taqManagerAlert
                                    )
                                }

                                // isFavorite comes from the same comparison, and the button status
                                // and refreshed watchlist then follow it.
                                isFavorite = it.response == FormatOnWatchlist.STATUS_ADDED
                                binding!!.expandingView.setAddToKijkStatus(isFavorite)
                                (activity as BaseActivity).userViewModel.fetchWatchlist()
                            }
                        }
                    }
                }
            }
            2 -> {
                with(fragment) {
                    (t as RetryInfo?)?.let {
                        // Acts when the retry names this film, or names no film while one is
                        // loaded. For example, a null guid with an empty _filmGuid is skipped.
                        if (it.guid == _filmGuid || (it.guid == null && _filmGuid.isNotEmpty())) {
                            // Playback resumes from the progress saved in the retry info.
                            progressSeconds = it.lastProgress

                            val playbackPosition = progressSeconds

                            // Marks playback as pending, so that when the refetched video state
                            // arrives, the video handler's loadPlaylist receives true.
                            isPlaybackPending = true
                            playerState = PlaybackState2.PLAYING
                            playingMedia = PlayingMediaFilm(
                                _filmGuid,
                                _filmId,
                                playbackPosition,
                                playerState
                            )

                            _playerViewModel.apply {
                                // Records the load time just before the fetch is started.
                                lastLoadTime = System.currentTimeMillis()
                                fetchVideoData(_filmGuid)
                                i6.a.a.t("PlayerViewModelLog")
                                w0.k.j()
                                // Clears the retry so it is not acted on again. A null value
                                // reaching this handler is skipped by the check above.
                                retryInfo.value = null
                            }
                        }
                    }
                }
            }
            3 -> {
                val state = t as PlaybackState2?

                with(fragment) {
                    // The screen is kept on only while playing. Every other playback state turns
                    // that off.
                    state?.let {
                        (activity as HomeActivity).playerView.keepScreenOn =
                            it == PlaybackState2.PLAYING
                    }
                }
            }
            4 -> {
                // Fills the details panel from the film details response.
                val state = t as FilmDetailsState?

                with(fragment) {
                    state?.let {
                        when (it) {
                            is FilmDetailsState.None -> Unit
                            is FilmDetailsState.Error -> {
                                w0.k.m()
                                showErrorSnackbar(binding!!.root, taqManagerAlert)
                            }

                            is FilmDetailsState.InProgress -> {
                                // The synopsis skeleton is inflated only while the fragment has a
                                // context.
                                context?.let { context ->
                                    skeletonUtils.showShimmer(
                                        binding!!.stickyInfoView.skeletonView,
                                        View.inflate(context, R.layout.skeleton_synopsis_card, null),
                                        null
                                    )
                                }
                            }

                            is FilmDetailsState.Success -> {
                                // The profile is stored before the item is handled, so the
                                // favorite check below can read it.
                                it.response.profile?.let { profile -> this.profile = profile }

                                // A present item resets the toolbar offset and scrolls the page
                                // back to the top before it is filled.
                                it.response.item?.let { item ->
                                    setToolbarOffset(0)
                                    binding!!.scrollView.smoothScrollTo(0, 0)
                                    // This guid replaces _filmGuid, which the retry handler
                                    // compares against.
                                    item.guid?.let { guid ->
                                        _filmGuid = guid

                                        binding!!.expandingView.setCurrentFormat(guid)
                                        // Favorite status is recomputed only when logged in with a
                                        // profile. Otherwise isFavorite keeps its previous value.
                                        if (isLoggedIn && profile != null) {
                                            isFavorite = profile!!.containsGuid(guid)
                                            binding!!.expandingView.setAddToKijkStatus(isFavorite)
                                        }
                                        binding!!.expandingView.refreshAddToKijkButton()
                                    }

                                    item.displayGenre?.let { displayGenre ->
                                        binding!!.stickyInfoView.setTitle(
                                            displayGenre,
                                            StickyInfoView.TitleType.TOP
                                        )
                                    }

                                    item.title?.let { title: String ->
                                        filmTitle = title
                                        setupAppBar()
                                    }

                                    // Starts from an empty Rating. Only the first rating entry
                                    // fills it, and missing text or sub-ratings keep their
                                    // defaults.
                                    var rating = Rating()
                                    item.ratings?.firstOrNull()?.let { mediaItemRating ->
                                        mediaItemRating.rating?.let { rating.text = it }
                                        mediaItemRating.subRatings?.let { rating.items = it }
                                    }

                                    binding!!.expandingView.setRatings(rating)
                                    (activity as HomeActivity).setRatings(rating)

                                    item.longDescription?.let { longDescription ->
                                        binding!!.expandingView.setExpandingDescription(
                                            longDescription
                                        )
                                    }

                                    // Replaces the skeleton with the filled info view once the
                                    // fields are set.
                                    skeletonUtils.showContent(
                                        binding!!.stickyInfoView.skeletonView,
                                        binding!!.stickyInfoView
                                    )
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                // Any kind other than 0 to 4 is treated as the state of the other films list.
                val state = t as FilmsState?

                with(fragment) {
                    state?.let {
                        when (it) {
                            is FilmsState.None -> Unit
                            is FilmsState.Error -> {
                                w0.k.m()
                                // On error the list is emptied, so films from an earlier load are
                                // not left on screen.
                                showOtherFilms(emptyList())
                                showErrorSnackbar(binding!!.root, taqManagerAlert)
                            }

                            is FilmsState.InProgress -> skeletonUtils.showShimmer(
                                _otherFilmsShimmer,
                                skeletonView,
                                null
                            )

                            is FilmsState.Success -> showOtherFilms(it.films)
                        }
                    }
                }
            }
        }
    }
}
