/*
 * Drives the search tab of the running app. Each test opens it through openSearch, which waits for
 * the editorial rows and returns the search field. The test then types into the field and waits
 * for a result count, the tab titles or the editorial again. Searches are started both by the IME
 * search action and by setText alone. Each wait on search content passes 60 to AppRun, and
 * AppRun.stop runs after each test.
 */
package nl.raltalin.kijk.ui.search

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import com.google.android.material.tabs.TabLayout
import nl.raltalin.kijk.AppRun
import androidx.recyclerview.widget.RecyclerView
import nl.raltalin.kijk.R
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.search.tab_all.adapter.AllTabEpisodeAdapter
import nl.raltalin.kijk.ui.search.tab_episode.EpisodeTabFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Search: the search page's editorial rows, a query's results over the result tabs, and one tab opened. */
@RunWith(RobolectricTestRunner::class)
class SearchJobTest {

    @After
    fun stop() = AppRun.stop()

    /** Opens the search tab, waits for its editorial rows and returns the search field. */
    private fun openSearch(home: HomeActivity): AutoCompleteTextView {
        home.findViewById<View>(R.id.nav_news).performClick()
        AppRun.waitForText(home, "Vaak gezocht", 60)
        return home.findViewById(R.id.search_view_text)
    }

    @Test
    fun searchShowsResultsPerTab() {
        val home = AppRun.start()
        val field = openSearch(home)
        field.setText("polder")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The count text is the signal that the results for "polder" have arrived.
        AppRun.waitForText(home, "11 resultaten", 60)
        val tabs = home.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Alles", "Programma's", "Afleveringen", "Clips"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // The tab's own view is clicked, as a touch would be, rather than the tab being selected
        // through the API.
        tabs.getTabAt(2)!!.view.performClick()
        val episodes = AppRun.waitFor("the episodes tab") {
            // The episodes fragment is searched two child fragment managers below the primary
            // navigation fragment, and only one whose view is shown is taken, so an instance that
            // exists off screen does not count.
            home.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.first()
                .childFragmentManager.fragments.filterIsInstance<EpisodeTabFragment>().firstOrNull { it.view?.isShown == true }
        }
        AppRun.waitForText(home, "S1 A7", 60)
        // isResumed shows that the fragment reached the resumed state, not just that it is
        // attached and shown.
        assertEquals(true, episodes.isResumed)
    }

    /** Typing searches: a query typed after an earlier one's results shows its own. */
    @Test
    fun eachTypedQueryIsSearched() {
        val home = AppRun.start()
        val field = openSearch(home)
        field.setText("polder")
        AppRun.waitForText(home, "11 resultaten", 60)
        // No search action follows either setText, so the text change alone has to start each
        // search; the second count shows that the newer query's results replaced the first's.
        field.setText("dijk")
        AppRun.waitForText(home, "9 resultaten", 60)
    }

    @Test
    fun aTapOnAnAllTabEpisodeBeingRemovedIsIgnored() {
        val home = AppRun.start()
        val field = openSearch(home)
        field.setText("polder")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = AppRun.waitFor("the All tab's episodes", 60) {
            AppRun.shown(home.window.decorView).filterIsInstance<RecyclerView>()
                .firstOrNull { it.adapter is AllTabEpisodeAdapter && it.childCount > 0 }
        }
        val adapter = list.adapter as AllTabEpisodeAdapter
        val row = list.getChildAt(0)
        // The row's episode leaves the list; the tap lands before the next layout, while the row has no position.
        adapter.episodes = adapter.episodes.drop(1)
        adapter.notifyItemRemoved(0)
        row.performClick()
        // After the queued work has run, the only requirement is that the search field is still
        // shown, so a click that navigated away would fail.
        AppRun.run()
        assertEquals(true, field.isShown)
    }

    @Test
    fun shortQueriesAndClearingKeepTheEditorial() {
        val home = AppRun.start()
        val field = openSearch(home)
        val tabs = home.findViewById<TabLayout>(R.id.tabLayout)

        field.setText("p")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A one-letter query with the search action still leaves the result tabs hidden after
        // AppRun.run(2.0).
        AppRun.run(2.0)
        assertEquals(false, tabs.isShown)

        field.setText("polder")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppRun.waitForText(home, "11 resultaten", 60)
        // Closing must bring back the editorial, empty the field and hide the result tabs again.
        home.findViewById<View>(R.id.search_view_btn_close).performClick()
        AppRun.waitForText(home, "Vaak gezocht", 60)
        assertEquals("", field.text.toString())
        assertEquals(false, tabs.isShown)
    }
}
