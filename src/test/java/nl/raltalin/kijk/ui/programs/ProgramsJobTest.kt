package nl.raltalin.kijk.ui.programs

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.activity.HomeBottomNavigationView
import nl.raltalin.kijk.ui.adapter.ProgramsAzTabAdapter
import nl.raltalin.kijk.ui.adapter.ProgramsGenreTabAdapter
import nl.raltalin.kijk.ui.formatdetails.FormatDetailsFragment
import nl.raltalin.kijk.ui.view.editorial.ProgramView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 9: the programs tab. The pages are "Alles" (one row a genre), one page a genre, then A-Z; a row's "Alles"
 * button opens its genre's page; A-Z lists the series by slug under letter dividers, digit-led ones last under "#";
 * a series opens its format page under its title.
 */
@RunWith(RobolectricTestRunner::class)
class ProgramsJobTest {

    @After
    fun stop() = BrowseRun.stop()

    @Test
    fun programsByGenreAndAToZ() {
        val home = BrowseRun.start(R.id.nav_series)
        val tabs = AppRun.waitFor("the programme tabs") { home.findViewById<TabLayout>(R.id.tabLayout)?.takeIf { it.tabCount > 0 } }
        assertEquals(listOf("Alles", "Reality", "Drama", "Talkshow", "Koken", "Documentaire", "A-Z"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        val rows = AppRun.waitFor("the genre rows") {
            AppRun.shown(home.window.decorView).filterIsInstance<ProgramView>().takeIf { it.size == 5 }
        }
        assertEquals(listOf("Reality", "Drama", "Talkshow", "Koken", "Documentaire"), rows.map { it.binding.titleView.text.toString() })
        rows[1].binding.allButton.performClick()
        AppRun.run(1.0)
        assertEquals(2, tabs.selectedTabPosition)
        val genre = AppRun.waitFor("the Drama page") { lists(home).firstNotNullOfOrNull { it.adapter as? ProgramsGenreTabAdapter } }
        assertEquals(listOf("Stille Wateren"), genre.items.map { it.title })

        tabs.getTabAt(6)!!.select()
        val az = AppRun.waitFor("the A-Z page") { lists(home).firstOrNull { it.adapter is ProgramsAzTabAdapter && it.childCount > 1 } }
        assertEquals(listOf("D", "Dijkwachters", "Duinrangers", "O", "Ons Dorp Kookt", "P", "Polderpraat", "S", "Stille Wateren", "#", "112 Vlieland"),
            (az.adapter as ProgramsAzTabAdapter).items.map { if (it.isHeaderItem) it.headerItemTitle else it.title })

        az.getChildAt(1).performClick()
        AppRun.waitForText(home, "Bij storm en springtij houden de dijkwachters van Zeeland de wacht. Een reeks over mensen die het water buiten houden.")
        // The page is handed the series' title.
        val page = home.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.first()
        assertEquals("Dijkwachters", page.requireArguments().getString(FormatDetailsFragment.BUNDLE_FORMAT_TITLE))
    }

    private fun lists(home: android.app.Activity) = AppRun.shown(home.window.decorView).filterIsInstance<RecyclerView>()
}

/** The app started for the browse job tests. */
internal object BrowseRun {
    /** Starts the app and taps the bottom tab. */
    fun start(tab: Int): HomeActivity =
        AppRun.start().also { it.findViewById<HomeBottomNavigationView>(R.id.bottomNavigationView).selectedItemId = tab }

    fun stop() = AppRun.stop()
}
