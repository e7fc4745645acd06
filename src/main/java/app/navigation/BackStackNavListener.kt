/*
 * Reacts to fragment back stack changes on the home screen and returns at once when the activity
 * is gone, finishing or destroyed. Unless the skip flag is set, it looks for the root tag on the
 * back stack and resets the bottom navigation selection when that entry is absent. It then reads
 * the current NavController from the LiveData, clears the title on the main tab host destination,
 * and navigates to the graph when the controller has no destination. The Ref holders are read
 * fresh on each call.
 */
package app.navigation

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import logging.LoggerHolder
import kotlin.jvm.internal.Ref
import nl.raltalin.kijk.R
import nl.raltalin.kijk.ui.activity.HomeActivity
import java.lang.ref.WeakReference

class BackStackNavListener(
    private val activityRef: WeakReference<HomeActivity>,
    private val skipCheckHolder: Ref.BooleanRef,
    private val fragmentManager: FragmentManager,
    private val rootTag: String?,
    private val navigationView: BottomNavigationView,
    private val selectedItemHolder: Ref.IntRef,
    private val navControllerLiveData: MutableLiveData<NavController?>
) : FragmentManager.OnBackStackChangedListener {

    override fun onBackStackChanged() {
        // The activity is held weakly, so this listener does not keep it alive.
        val homeActivity = activityRef.get()
        if (homeActivity == null || homeActivity.isFinishing || homeActivity.isDestroyed) {
            return
        }

        if (!skipCheckHolder.element) {
            // rootTag must be non-null whenever the skip flag is false, or !! throws
            // NullPointerException.
            val tag = rootTag!!
            val count = fragmentManager.backStackEntryCount
            var idx = 0

            // Linear search: with 3 entries and no matching name, idx ends at 3, which equals
            // count.
            while (idx < count) {
                val name = fragmentManager.getBackStackEntryAt(idx).name
                if (name == tag) {
                    break
                }
                idx++
            }

            // root entry not on the back stack: reselect the stored item
            if (idx >= count) {
                navigationView.selectedItemId = selectedItemHolder.element
            }
        }

        // Without a published controller, the title and destination steps are skipped.
        val navController = navControllerLiveData.value ?: return

        val dest = navController.currentDestination
        if (dest != null && dest.id == R.id.tapHostMainFragment) {
            homeActivity.setTitleText("")
        }

        if (navController.currentDestination == null) {
            // The finishing and destroyed state is checked again here, and an
            // IllegalStateException from navigate is logged as a warning instead of escaping the
            // callback.
            try {
                if (!homeActivity.isFinishing && !homeActivity.isDestroyed) {
                    navController.navigate(navController.graph.id)
                }
            } catch (ex: IllegalStateException) {
                LoggerHolder.logger.warn()
            }
        }
    }


}
