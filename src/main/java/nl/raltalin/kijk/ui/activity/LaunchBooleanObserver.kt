/*
 * Reacts to connectivity changes on the launch screen. When the connection returns, it closes the
 * no-connection dialog if one is shown, fetches remote config in the lifecycle scope and requests
 * player data. When the connection is lost, it shows the dialog.
 */
package nl.raltalin.kijk.ui.activity

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class LaunchBooleanObserver(private val activity: LaunchActivity) : Observer<Boolean> {
  override fun onChanged(hasInternetConnection: Boolean) {
    LaunchActivity.DEFAULT_FLAG
    if (hasInternetConnection) {
      if (activity.alertShown) activity.networkDialog?.dismiss()
      // The launch is tied to the activity's lifecycle scope, so the fetch is cancelled if the
      // activity is destroyed.
      activity.lifecycleScope.launch { activity.fetchRemoteConfigData() }
      activity.playerViewModel.fetchPlayerData()
    } else activity.showNoConnectionDialog()
  }
}
