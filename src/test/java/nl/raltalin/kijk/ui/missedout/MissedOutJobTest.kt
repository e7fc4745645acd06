package nl.raltalin.kijk.ui.missedout

import android.view.View
import androidx.navigation.fragment.findNavController
import com.google.android.material.tabs.TabLayout
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import nl.raltalin.kijk.ui.programs.BrowseRun
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.adapter.ProgramsByDateAdapter
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 13: the missed-out tab opens on yesterday and lists the day's episodes and films by air time; another day
 * lists that day's; a film opens the film page, an episode its series' page with that episode.
 */
@RunWith(RobolectricTestRunner::class)
class MissedOutJobTest {

    @After
    fun stop() = BrowseRun.stop()

    @Test
    fun missedOutByDate() {
        val home = BrowseRun.start(R.id.nav_previous_programs)
        AppRun.waitForText(home, "Stille Wateren")
        val days = home.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals("Gisteren", days.getTabAt(days.selectedTabPosition)!!.text)
        assertEquals(listOf("Nachtvlinder", "Dijkwachters", "Stille Wateren", "Polderpraat"), titles(home))

        days.getTabAt(days.selectedTabPosition + 1)!!.select()
        AppRun.waitFor("two days ago") { titles(home).takeIf { it == listOf("Ons Dorp Kookt", "Polderpraat") } }

        days.getTabAt(days.selectedTabPosition - 1)!!.select()
        (AppRun.waitForText(home, "Nachtvlinder").parent as View).performClick()
        AppRun.waitForText(home, "Een taxichauffeur in Rotterdam raakt verstrikt in een zaak die te groot voor hem is.")

        home.onBackPressedDispatcher.onBackPressed()
        (AppRun.waitForText(home, "Polderpraat").parent as View).performClick()
        val entry = home.supportFragmentManager.primaryNavigationFragment!!.findNavController().currentBackStackEntry!!
        assertEquals(R.id.formatDetailsFragment, entry.destination.id)
        val episode = items(home).items.last()!!
        assertEquals("s-polderpraat", entry.arguments!!.getString(FormatDetailsFragment.BUNDLE_FORMAT_ID))
        assertEquals(episode.guid, entry.arguments!!.getString(FormatDetailsFragment.BUNDLE_EPISODE_GUID))
    }

    private fun items(home: HomeActivity) = home.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvMissedOut).adapter as ProgramsByDateAdapter

    private fun titles(home: HomeActivity): List<String> = AppRun.shown(home.findViewById(R.id.rvMissedOut))
        .filter { it.id == R.id.titleTextView }.map { (it as android.widget.TextView).text.toString() }
}
