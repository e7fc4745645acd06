package nl.raltalin.kijk.ui.missedout

import android.view.View
import backend.BackendServer
import com.google.android.material.tabs.TabLayout
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import nl.raltalin.kijk.ui.programs.BrowseRun
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.adapter.ProgramsByDateAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 13: the missed-out tab opens on yesterday and lists the day's episodes and films by air time; another day
 * lists that day's; a film opens the film page, an episode its series' page playing that episode.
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
        val polderpraat = AppRun.waitForText(home, "Polderpraat")
        val episode = items(home).items.last()!!
        (polderpraat.parent as View).performClick()
        AppRun.waitForText(home, "Elke avond schuiven gasten aan bij de keukentafel van Polderpraat voor het gesprek van de dag.")
        AppRun.waitFor("the episode playing") { home.playerViewModel.videoDataList?.firstOrNull()?.takeIf { it.guid == episode.guid } }
    }

    /** A day that fails to load (the backend is gone) leaves the list empty and says so in the error snackbar. */
    @Test
    fun dayThatFailsToLoad() {
        val home = BrowseRun.start(R.id.nav_previous_programs)
        AppRun.waitForText(home, "Stille Wateren")
        BackendServer.stop()
        val days = home.findViewById<TabLayout>(R.id.tab_layout)
        days.getTabAt(days.selectedTabPosition + 1)!!.select()
        AppRun.waitForText(home, home.getString(R.string.snackbar_error))
        assertEquals(emptyList<String>(), titles(home))
    }


    private fun items(home: HomeActivity) = home.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvMissedOut).adapter as ProgramsByDateAdapter

    private fun titles(home: HomeActivity): List<String> = AppRun.shown(home.findViewById(R.id.rvMissedOut))
        .filter { it.id == R.id.titleTextView }.map { (it as android.widget.TextView).text.toString() }
}
