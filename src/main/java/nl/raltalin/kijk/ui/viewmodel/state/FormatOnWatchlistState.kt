package nl.raltalin.kijk.ui.viewmodel.state

/**
 * None, InProgress and Error are plain classes without equals, so every new instance compares
 * unequal to any earlier one.
 */
sealed class FormatOnWatchlistState {
    class None : FormatOnWatchlistState()
    class InProgress : FormatOnWatchlistState()
    class Error(val message: String? = null) : FormatOnWatchlistState()
    class Success(val response: FormatOnWatchlist, val index: Int = 0, val enabled: Boolean = false) : FormatOnWatchlistState() {
        /** Whether the title is on the watchlist after this change (the film page keeps it as its favourite flag). */
        val isInWatchlist get() = response == FormatOnWatchlist.STATUS_ADDED
    }
    class LoginRequired(val statusCode: Int = 0, val showLogin: Boolean = false) : FormatOnWatchlistState()
}
