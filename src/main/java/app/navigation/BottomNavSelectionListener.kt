/*
 * Handles bottom navigation taps by switching to the tab's NavHostFragment. It rejects the tap
 * when fragment state is saved or the tab is already selected, stops and releases the player, and
 * pops the root-tagged back stack entry. For non-root tabs it attaches the target host and
 * detaches fragments in a transaction saved under the root tag. It then stores the new tag, sends
 * section and click analytics, updates the root-selected flag and publishes the tab's
 * NavController. Returning false leaves the bar's previous item selected.
 */
package app.navigation

import android.util.SparseArray
import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import player.PlaybackState2
import logging.LoggerHolder
import kotlin.jvm.internal.Ref
import tracking.eventTracked
import tracking.updateSectionData
import analytics.AnalyticsEvent
import nl.raltalin.kijk.R
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.activity.TAQManagerActivity
import java.lang.ref.WeakReference

class BottomNavSelectionListener(
    private val fragmentManager: FragmentManager,
    private val fragmentTags: SparseArray<String>,   // menuId -> tag
    private val selectedTagHolder: Ref.ObjectRef<String?>,
    private val activityRef: WeakReference<HomeActivity>,
    private val rootTag: String,
    private val taqManager: TAQManagerActivity,
    private val rootSelectedHolder: Ref.BooleanRef,
    private val navControllerLiveData: MutableLiveData<NavController?>
) : BottomNavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val tx = fragmentManager
        // Committing a transaction after state is saved throws, so the tap is refused here.
        if (tx.isStateSaved) return false

        val selectedTag = fragmentTags[item.itemId]
        // Reselecting the current tab does nothing; an id missing from fragmentTags yields null,
        // which matches only a null holder.
        if (selectedTagHolder.element == selectedTag) return false

        val homeActivity = activityRef.get()
        if (homeActivity != null) {
            try {
                // Playback is stopped only while playing or buffering, but the player is released
                // on every switch; any exception is logged and the switch continues.
                val controller = homeActivity.playerController
                val playerState = controller.playerState.state
                if (playerState == PlaybackState2.PLAYING || playerState == PlaybackState2.BUFFERING) {
                    controller.stopPlayback()
                }
                homeActivity.releasePlayer()
            } catch (e: Exception) {
                LoggerHolder.logger.warn()
            }
        }

        // Pops the root-tagged entry and everything above it, undoing the previous tab
        // transaction.
        tx.popBackStack(rootTag, FragmentManager.POP_BACK_STACK_INCLUSIVE)

        // With no NavHostFragment under the selected tag, this returns false after the pop and
        // player release, leaving the holders unchanged.
        val targetNavHost = tx.findFragmentByTag(selectedTag) as? NavHostFragment ?: return false

        // For the root tab only the pop is done; no transaction is built.
        if (rootTag != selectedTag) {
            val transaction = tx.beginTransaction()
                .setCustomAnimations(
                    R.anim.anim_in,
                    R.anim.anim_exit,
                    R.anim.anim_pop_in,
                    R.anim.anim_pop_exit
                )
                .attach(targetNavHost)
                .setPrimaryNavigationFragment(targetNavHost)

            val size = fragmentTags.size()
            for (i in 0 until size) {
                val menuId = fragmentTags.keyAt(i)
                val frag = fragmentTags.valueAt(i)
                if (frag != selectedTag) {
                    val f = tx.findFragmentByTag(rootTag)!!
                    transaction.detach(f)
                }
            }
            // Recording the switch under rootTag lets the next inclusive pop reverse it.
            transaction.addToBackStack(rootTag)
                .setReorderingAllowed(true)
                .commit()
        }

        selectedTagHolder.element = selectedTag

        val currentSelectedBottomBar = item.toString()
        // Section data is set without notifying or resetting indexes, before the click event is
        // tracked.
        taqManager.taq.updateSectionData(
            mapOf("c_section_id" to "menu", "c_section_index" to 5),
            notify = false,
            resetSectionIndexes = false
        )
        // nav is the menu item's toString, lowercased.
        taqManager.taq.eventTracked(
            AnalyticsEvent(
                eventName = "header_click",
                eventContext = "header",
                nav = currentSelectedBottomBar.lowercase(),
                null
            )
        )

        // selectedTagHolder was just set, so this is true exactly when the root tab was chosen.
        rootSelectedHolder.element =
            selectedTagHolder.element == rootTag
        // setValue must run on the main thread; observers receive the new tab's controller.
        navControllerLiveData.setValue(targetNavHost.navController)
        return true
    }
}
