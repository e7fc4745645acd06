package nl.raltalin.kijk.ui.viewmodel.state

/**
 * None, InProgress and Error are plain classes without equals, so every new instance compares
 * unequal to any earlier one.
 */
sealed class FormatOnWatchlistState {
    class None : FormatOnWatchlistState()
    class InProgress : FormatOnWatchlistState()
    class Error : FormatOnWatchlistState()
    class Success(val response: FormatOnWatchlist, val index: Int, val enabled: Boolean) : FormatOnWatchlistState()
    class LoginRequired(val statusCode: Int, val showLogin: Boolean) : FormatOnWatchlistState()
}
