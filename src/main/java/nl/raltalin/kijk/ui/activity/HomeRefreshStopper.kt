package nl.raltalin.kijk.ui.activity

/**
 * Stops the refresh indicator of the home screen's swipe view.
 */
class HomeRefreshStopper(private val activity: HomeActivity) :
  Runnable {
  /**
   * Clearing isRefreshing hides the spinner so the user can pull to refresh again.
   */
  override fun run() {
    HomeActivity.DEFAULT_FLAG
    activity.swipeView.isRefreshing = false
  }
}
