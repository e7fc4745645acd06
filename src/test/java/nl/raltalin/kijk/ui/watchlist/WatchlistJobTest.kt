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
     * Taps the shown film page's watchlist action, then returns the titles the watchlist tab shows and the number
     * of guids the backend keeps.
     */
    private fun toggleOnFilmPage(home: HomeActivity): Pair<List<String?>, Int> {
        val action = AppRun.waitFor("the film page") { home.findViewById<View>(R.id.addtokijk_action)?.takeIf { it.isShown && it.hasOnClickListeners() } }
        action.performClick()
        AppRun.waitFor("the watchlist change") { action.takeIf { it.hasOnClickListeners() } }
        Viewer.tab(home, R.id.nav_sports)
        AppRun.run(2.0)
        val list = home.findViewById<RecyclerView>(R.id.rv_watchlist)
        val shown = if (list.isShown) (list.adapter as WatchlistAdapter).items.take(list.childCount).map { it.title } else emptyList()
        val kept = runBlocking { home.userViewModel.profileManager.queryPost(GetProfileQuery()) }.data!!.profile!!.watchlist
        return shown to kept.size
    }

    @Test
    fun aFilmAddedAndRemovedOnItsPageComesAndGoesInTheWatchlistTab() {
        val home = Viewer.start()
        Viewer.signIn(home)
        Viewer.tab(home, R.id.nav_documentaries)
        AppRun.waitFor("the films") { home.findViewById<RecyclerView>(R.id.recyclerView)?.getChildAt(0) }.performClick()
        assertEquals(listOf("Nachtvlinder") to 1, toggleOnFilmPage(home))

        Viewer.tab(home, R.id.nav_documentaries)
        assertEquals(emptyList<String>() to 0, toggleOnFilmPage(home))
    }
}
