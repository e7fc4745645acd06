/*
 * Opens the films tab, waits for the promotion text, and checks the films grid's order. Clicking
 * the second cell opens that film's page, whose first shown text is its title.
 */
package nl.raltalin.kijk.ui.films

import androidx.recyclerview.widget.RecyclerView
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import nl.raltalin.kijk.ui.programs.BrowseRun
import nl.raltalin.kijk.ui.adapter.FilmsAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 11: the films tab shows the first films promotion over the grid of films, newest first; a film opens its page. */
@RunWith(RobolectricTestRunner::class)
class FilmsJobTest {

    @After
    fun stop() = BrowseRun.stop()

    @Test
    fun filmsTab() {
        val home = BrowseRun.start(R.id.nav_documentaries)
        AppRun.waitForText(home, "Nieuw: de Rotterdamse thriller.")
        assert("Nachtvlinder" in AppRun.texts(home))
        // Waits until the grid has at least one laid-out child, so getChildAt below is not null.
        val grid = AppRun.waitFor("the films") { home.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.childCount > 0 } }
        assertEquals(listOf("Nachtvlinder", "Operatie Brug", "Kaaskoppen", "Zomer in Zeeland", "De Vuurtorenwachter"),
            (grid.adapter as FilmsAdapter).items.map { it.title })

        // Child 1 is the second laid-out cell, Operatie Brug in the list above.
        grid.getChildAt(1).performClick()
        AppRun.waitForText(home, "Een ontvoering op de Zeelandbrug zet een politieteam onder tijdsdruk.")
        assertEquals("Operatie Brug", AppRun.texts(home).first())
    }
}
