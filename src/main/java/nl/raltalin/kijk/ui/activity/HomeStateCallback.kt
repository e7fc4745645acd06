/*
 * Acts as a single callback whose behaviour depends on type. Type 0 renders PlayerErrorState on
 * the home activity's player, error and retry views. Type 1 installs a new NavController. It
 * attaches the loading-visibility listener and swaps the controller. If the old controller had the
 * media or search screen on its back stack, it pops that controller back to its start destination.
 * It then binds the action bar and drops a pending deep link. Any other type maps
 * PlayerConfigState onto the launch activity's initialized flag.
 */
package nl.raltalin.kijk.ui.activity

import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.ui.setupActionBarWithNavController
import logtree.LogTree
import nl.raltalin.kijk.R
import nl.raltalin.kijk.player.PlayerErrorState
import nl.raltalin.kijk.ui.viewmodel.state.PlayerConfigState

class HomeStateCallback(private val activity: AppCompatActivity, private val type: Int) :
  Function1<Any?, Unit> {
  override fun invoke(value: Any?) {
    when (type) {
      0 -> {
        // The value must be a PlayerErrorState, or the cast throws.
        val state = value as PlayerErrorState
        HomeActivity.DEFAULT_FLAG
        val homeActivity = activity as HomeActivity
        when (state) {
          is PlayerErrorState.None -> {
            homeActivity.binding.playerLayout.visibility = View.VISIBLE
            homeActivity.binding.errorLayout.visibility = View.GONE
            homeActivity.binding.retryButton.visibility = View.GONE
          }
          is PlayerErrorState.ShowRetryError -> {
            homeActivity.playerController.playbackState.status.name
            LogTree.debug()
            // Playback is stopped before the error layout replaces the player.
            homeActivity.playerController.stop()
            homeActivity.playerController.playbackState.status.name
            LogTree.debug()
            homeActivity.binding.playerLayout.visibility = View.GONE
            homeActivity.binding.errorLayout.visibility = View.VISIBLE
            // Only a retryable error shows the retry button. HomeNavClickListener type 3 acts on
            // it.
            homeActivity.binding.retryButton.visibility = View.VISIBLE
            homeActivity.binding.errorMessage.text = state.message
          }
          is PlayerErrorState.ShowNonRetryError -> {
            homeActivity.playerController.playbackState.status.name
            LogTree.debug()
            homeActivity.playerController.stop()
            homeActivity.playerController.playbackState.status.name
            LogTree.debug()
            homeActivity.binding.playerLayout.visibility = View.GONE
            homeActivity.binding.errorLayout.visibility = View.VISIBLE
            // A non-retryable error shows the error layout without a retry button and leaves the
            // message text unchanged.
            homeActivity.binding.retryButton.visibility = View.GONE
          }
        }
      }
      1 -> {
        val navController = value as NavController
        HomeActivity.Companion.DEFAULT_FLAG
        val homeActivity = activity as HomeActivity
        homeActivity.isPaused = false
        // These destinations show the loading view through HomeDestinationChangeListener. All
        // other destinations hide it.
        val baseFragments = setOf(
          R.id.homeFragment,
          R.id.watchlistFragment,
          R.id.searchFragment,
          R.id.programFragment,
          R.id.accountFragment,
          R.id.favouriteProgramsFragment,
        )
        // A new listener is added to whichever controller is passed in. Each call adds one more
        // listener.
        navController.addOnDestinationChangedListener(
          HomeDestinationChangeListener(baseFragments, homeActivity)
        )
        homeActivity.run {
          val oldNav = homeActivity.navController
          // The new controller is stored first, and the old one is then inspected only to reset
          // its back stack.
          homeActivity.navController = navController
          if (oldNav != null) {
            // Return to the start destination if the media or search screen is on the old back stack
            val onBackStack = try {
              oldNav.getBackStackEntry(R.id.mediaFragment)
              true
            } catch (e: Exception) {
              try {
                oldNav.getBackStackEntry(R.id.searchFragment)
                true
              } catch (ignored: Exception) {
                false
              }
            }
            if (onBackStack) {
              // With inclusive set to false, the start destination itself stays on the stack.
              oldNav.popBackStack(oldNav.graph.startDestinationId, false)
            }
          }
          homeActivity.setupActionBarWithNavController(navController)
          if (deepLink != null) {
            val direction = homeActivity.navController
            // The extra is removed from the intent so the same deep link isn't handled again.
            intent.removeExtra("KIJK_DEEPLINK_EXTRA")
            if (direction != null) {
              Uri.parse("kijk://home")
              deepLink = null
            }
          }
        }
      }
      else -> {
        val state = value as PlayerConfigState?
        LaunchActivity.DEFAULT_FLAG
        val launchActivity = activity as LaunchActivity
        // A null state changes nothing. InProgress and Error both leave the activity
        // uninitialized.
        if (state != null) {
          when (state) {
            PlayerConfigState.InProgress -> {
              launchActivity.initialized = false
            }
            PlayerConfigState.Success -> {
              launchActivity.initialized = true
              // Only Success marks the activity initialized and then runs the app-blocking check.
              launchActivity.checkAppBlockingCta()
            }
            is PlayerConfigState.Error -> {
              launchActivity.initialized = false
            }
          }
        }
      }
    }
  }
}
