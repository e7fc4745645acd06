package nl.raltalin.kijk.ui.account

/** Menu clicks of the account page that lead to the viewer's own lists. */
object TrackingManager {
    fun trackKijkListClick(fragment: AccountFragment) {
        fragment.trackMenuClick("watchlist")
    }

    fun trackContinueWatchingClick(fragment: AccountFragment) {
        fragment.trackMenuClick("continue-watching")
    }
}
