/*
 * Handles reselection of a bottom-navigation item by finding the tab's NavHostFragment through the
 * menu-id-to-tag map and unwinding that fragment's navigation controller.
 */
package bottomnav

import android.util.SparseArray
import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.lang.ref.WeakReference
import nl.raltalin.kijk.ui.activity.HomeActivity

/**
 * Tapping the tab that is already shown takes that tab back to its first screen.
 */
class NavItemReselectedListener(
    private val fragmentTags: SparseArray<String>,   // menuId -> tag
    private val type: Int,
    private val fragmentManager: FragmentManager,
    private val activityRef: WeakReference<HomeActivity>
) : BottomNavigationView.OnNavigationItemReselectedListener {

    override fun onNavigationItemReselected(item: MenuItem) {
        val activity = activityRef.get() ?: return
        // FragmentManager rejects fragment changes once state is saved, so a pop at that point is
        // skipped.
        if (activity.isFinishing || fragmentManager.isStateSaved) return
        // An unknown menu id, a missing fragment or a fragment that is not a NavHostFragment ends
        // the call quietly.
        val navHost = fragmentManager.findFragmentByTag(fragmentTags[item.itemId]) as? NavHostFragment ?: return
        val navController = navHost.navController
        // Passing inclusive as false keeps the start destination itself on the stack.
        navController.popBackStack(navController.graph.startDestinationId, false)
    }
}
