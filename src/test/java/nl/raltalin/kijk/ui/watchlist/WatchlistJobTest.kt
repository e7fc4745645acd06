/*
 * Signs in through Viewer, opens the first film in the nav_documentaries tab's list and toggles
 * its watchlist action twice. Each toggle is checked in two places: the account tab's watchlist
 * row and the count the backend returns. toggleOnFilmPage reads that count with a blocking
 * GetProfileQuery through the user view model's profile manager, so each assertion ties the UI to
 * the backend's own state. The second call expects an empty row and a count of 0, so it undoes the
 * first call's add.
 */
package nl.raltalin.kijk.ui.watchlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import nl.raltalin.kijk.graphql.GetProfileQuery
import nl.raltalin.kijk.ui.account.Viewer
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.adapter.WatchlistAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WatchlistJobTest {

    /**
     * Taps the shown film page's watchlist action, waits for the watchlist (the account tab's row) to show the titles expected, and
     * returns the number of guids the backend keeps.
     */
    private fun toggleOnFilmPage(home: HomeActivity, expected: List<String>): Int {
        // The action is clicked only once it is shown and has a click listener.
        val action = AppRun.waitFor("the film page") { home.findViewById<View>(R.id.addtokijk_action)?.takeIf { it.isShown && it.hasOnClickListeners() } }
        action.performClick()
        AppRun.waitFor("the watchlist change") { action.takeIf { it.hasOnClickListeners() } }
        Viewer.watchlist(home)
        val list = home.findViewById<RecyclerView>(R.id.rv_watchlist)
        // Only the first childCount items, the laid-out ones, are compared, and a hidden list
        // counts as empty, so an emptied watchlist matches emptyList().
        AppRun.waitFor("the watchlist tab showing $expected") {
            (if (list.isShown) (list.adapter as WatchlistAdapter).items.take(list.childCount).map { it.title } else emptyList())
                .takeIf { it == expected }
        }
        home.onBackPressedDispatcher.onBackPressed()
        // The !! on data and profile fail the test if the query returns no profile.
        return runBlocking { home.userViewModel.profileManager.queryPost(GetProfileQuery()) }.data!!.profile!!.watchlist.size
    }

    @Test
    fun aFilmAddedAndRemovedOnItsPageComesAndGoesInTheWatchlist() {
        val home = Viewer.start()
        Viewer.signIn(home)
        Viewer.tab(home, R.id.nav_documentaries)
        AppRun.waitFor("the films") { home.findViewById<RecyclerView>(R.id.recyclerView)?.getChildAt(0) }.performClick()
        assertEquals(1, toggleOnFilmPage(home, listOf("Nachtvlinder")))

        Viewer.tab(home, R.id.nav_documentaries)
        assertEquals(0, toggleOnFilmPage(home, emptyList()))
    }
}
