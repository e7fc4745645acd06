/*
 * Handles taps in the home activity, chosen by type. Type 0 pauses the player, tracks the event
 * and navigates to search. Any type above 3 tracks the event and navigates to account. Types 1 and
 * 2 both track a page view with the current page title. Type 3 turns a retryable player error into
 * a retry request.
 */
package nl.raltalin.kijk.ui.activity

import android.view.View
import logging.Logger
import logtree.LogTree
import nl.raltalin.kijk.R
import nl.raltalin.kijk.player.PlayerErrorState
import nl.raltalin.kijk.player.RetryInfo

class HomeNavClickListener(private val activity: HomeActivity, private val type: Int) :
  View.OnClickListener {
  override fun onClick(v: View?) {
    when (type) {
      0 -> {
        HomeActivity.DEFAULT_FLAG
        // The player is paused before the search screen opens.
        activity.playerController.pause()
        activity.taqManager.trackNavigation("search")
        activity.navController?.navigate(R.id.action_global_searchFragment)
      }
      1 -> {
        HomeActivity.DEFAULT_FLAG
        activity.taqManager.trackPageView(activity.getPageTitle())
      }
      2 -> {
        HomeActivity.DEFAULT_FLAG
        activity.taqManager.trackPageView(activity.getPageTitle())
      }
      3 -> {
        HomeActivity.DEFAULT_FLAG
        val playerViewModel = activity.playerViewModel
        Logger.tree.tag("PlayerViewModelLog")
        LogTree.debug()
        val errorStateData = playerViewModel.playerErrorState
        val errorState = errorStateData.value
        // Only a retryable error is turned into a new retry attempt
        if (errorState is PlayerErrorState.ShowRetryError) {
          // Resetting to None first clears the error screen. HomeStateCallback type 0 maps None to
          // showing the player layout again. Only after that is the retry request with the error's
          // guid and last progress published.
          errorStateData.value = PlayerErrorState.None
          playerViewModel.retryInfo.value = RetryInfo(errorState.guid, errorState.lastProgress)
        }
      }
      else -> {
        HomeActivity.DEFAULT_FLAG
        activity.taqManager.trackNavigation("account")
        activity.navController?.navigate(R.id.action_global_accountFragment)
      }
    }
  }
}
