/*
 * Removes a format from the watchlist and reports each stage through watchlistState: LoginRequired
 * without a session, InProgress during the request, then Success with STATUS_REMOVED or Error. The
 * request runs on the IO dispatcher. AppException and ConnectionError both end in Error, while any
 * other exception propagates to the caller.
 */
package nl.raltalin.kijk.ui.formatdetails

import errors.AppException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LoggerHolder
import logtree.Logger
import nl.raltalin.kijk.R
import nl.raltalin.kijk.api.model.ConnectionError
import nl.raltalin.kijk.ui.viewmodel.state.FormatOnWatchlist
import nl.raltalin.kijk.ui.viewmodel.state.FormatOnWatchlistState

// Removes the format from the watchlist; a logged-out user is asked to log in first.
internal suspend fun FormatDetailsViewModel.removeFromWatchlistBlock(formatId: String) {
    try {
        if (!sessionManager.isLoggedIn()) {
            watchlistState.value =
                FormatOnWatchlistState.LoginRequired(0, false)
            // Returning here skips the request entirely, so a logged-out user never sees
            // InProgress.
            return
        }
        watchlistState.value = FormatOnWatchlistState.InProgress()
        val response = withContext(Dispatchers.IO) {
            profileManager.removeFromWatchlist(formatId)
        }
        // Only a profile status code equal to the string "200" counts as removed; a null response,
        // a null profile or any other code falls to Error.
        if (response.data?.profile?.statusCode == "200") {
            watchlistState.value = FormatOnWatchlistState.Success(
                FormatOnWatchlist.STATUS_REMOVED,
                0,
                false,
            )
        } else {
            resources.getString(R.string.kijk_watchlist_remove_error)
            watchlistState.value = FormatOnWatchlistState.Error()
        }
    } catch (e: AppException) {
        resources.getString(R.string.kijk_watchlist_remove_error)
        watchlistState.value = FormatOnWatchlistState.Error()
    } catch (e: ConnectionError) {
        LoggerHolder.logger.tag(tag)
        Logger.debug()
        watchlistState.value = FormatOnWatchlistState.Error()
    }
}
