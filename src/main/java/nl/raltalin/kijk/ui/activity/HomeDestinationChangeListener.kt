/*
 * Shows the home activity's loading view on the main tab destinations and hides it everywhere
 * else. It does this by checking each new navigation destination against a fixed set of IDs.
 */
package nl.raltalin.kijk.ui.activity

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination

class HomeDestinationChangeListener(
  private val baseFragments: Set<Int>,
  private val activity: HomeActivity,
) :
  NavController.OnDestinationChangedListener {

  override fun onDestinationChanged(
    controller: NavController,
    destination: NavDestination,
    arguments: Bundle?,
  ) {
    HomeActivity.DEFAULT_FLAG
    // The destination ID must match one of baseFragments exactly. Nested or child destinations
    // with other IDs hide the loading view.
    if (baseFragments.contains(destination.id)) {
      activity.setLoadingVisibility(true)
    } else activity.setLoadingVisibility(false)
  }
}
