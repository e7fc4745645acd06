package nl.raltalin.kijk.ui.formatdetails

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.adapter.FormatOverviewEpisodesAdapter
import nl.raltalin.kijk.ui.home.JobSteps
import nl.raltalin.kijk.ui.search.SearchFragment
import nl.raltalin.kijk.ui.search.tab_program.ProgramTabFragment
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 10: a series page with its overview, seasons' episodes, clips and watchlist button; an episode plays. */
@RunWith(RobolectricTestRunner::class)
class FormatDetailsJobTest {

    @After
    fun after() = stop()

    @Test
    fun seriesPageShowsEpisodesAndClipsAndPlaysAnEpisode() {
        val home = start()
        openSeries(home, "Dijkwachters")

        AppRun.waitForText(home, "Dijkwachters: Terug op de dijk")
        assertEquals(listOf("Overzicht", "Afleveringen", "Clips"), segments(home).map { it.text.toString() })
        assertTrue("Zo vul je een zandzak" in AppRun.texts(home))
        assertTrue(AppRun.shown(home.window.decorView).any { it.id == R.id.addtokijk_action })

        tap(segment(home, "Afleveringen"))
        AppRun.waitForText(home, "De eerste storm")
        // The season switch: the filter opens and the second season's episodes replace the first's.
        tap(home.findViewById(R.id.filter_view))
        AppRun.run(0.5)
        tap(AppRun.waitForText(home, "Seizoen 2"))
        AppRun.waitForText(home, "Windkracht tien")
        assertFalse("De eerste storm" in AppRun.texts(home))
        tap(segment(home, "Clips"))
        AppRun.waitForText(home, "Bloopers seizoen 2")

        // An overview episode plays on the page, in the shell's player.
        tap(segment(home, "Overzicht"))
        val row = AppRun.waitForText(home, "Dijkwachters: Terug op de dijk")
        val rows = home.findViewById<RecyclerView>(R.id.rcvw_episodes)
        val guid = (rows.adapter as FormatOverviewEpisodesAdapter).episodes[rows.getChildAdapterPosition(rows.findContainingItemView(row)!!)].guid!!
        tap(row)
        val item = AppRun.waitFor("the episode in the player") { home.playerController.playerState.l }
        assertTrue(item.c!!.contains("/$guid/"))
        assertTrue(home.findViewById<View>(R.id.playerView).isShown)
    }

    companion object {
        private var steps = JobSteps()

        fun start(): HomeActivity {
            steps = JobSteps()
            return steps.start()
        }
        fun stop() = steps.stop()
        fun tap(view: View) = steps.tap(view)

        /** The series page's segments (overview, episodes, clips) as shown. */
        fun segments(home: HomeActivity): List<TextView> = AppRun.shown(home.window.decorView)
            .filter { it.id == R.id.segmented_view }.flatMap { AppRun.shown(it) }.filterIsInstance<TextView>()

        /** Waits for the series page's segment of the given name. */
        fun segment(home: HomeActivity, name: String): TextView =
            AppRun.waitFor("segment $name") { segments(home).firstOrNull { it.text.toString() == name } }

        /** Opens a series page as a user does: the search tab, the series' name, its poster among the programmes. */
        fun openSeries(home: HomeActivity, title: String) {
            home.findViewById<View>(R.id.nav_news).performClick()
            val field = AppRun.waitFor("the search field") {
                home.findViewById<AutoCompleteTextView>(R.id.search_view_text)?.takeIf { it.isShown }
            }
            field.setText(title)
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            // A query left in the field from an earlier visit is searched again first; these are the title's results.
            val search = home.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.first() as SearchFragment
            AppRun.waitFor("the results for $title") { search.viewModel.responseLiveData.value?.programList?.takeIf { p -> p.any { it.title == title } } }
            val tabs = AppRun.waitFor("the result tabs") { home.findViewById<TabLayout>(R.id.tabLayout)?.takeIf { it.tabCount > 1 } }
            tabs.getTabAt((0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == "Programma's" })!!.view.performClick()
            val page = AppRun.waitFor("the programmes tab") {
                home.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.first()
                    .childFragmentManager.fragments.filterIsInstance<ProgramTabFragment>().firstOrNull()?.view
            }
            // The tab lists its count, then one poster a programme; the series is the only one.
            AppRun.waitForText(home, "1 resultaat")
            tap(AppRun.shown(page).filterIsInstance<RecyclerView>().first().getChildAt(1))
            steps.waitForPage(home, R.id.formatDetailsFragment)
        }
    }
}
