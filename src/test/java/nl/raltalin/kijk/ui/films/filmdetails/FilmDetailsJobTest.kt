/*
 * Covers a film's page. The offline test builds the page's view model by hand with no active
 * network and expects its films state to settle on Error. The page test opens the first film from
 * the grid, checks its title, genre and description, and waits for it to play. It then picks the
 * first of the other films and checks that the page and the player both move to it. playing needs
 * the title text shown, the player view visible and the state PLAYING together.
 */
package nl.raltalin.kijk.ui.films.filmdetails

import android.net.ConnectivityManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import nl.raltalin.kijk.ui.programs.BrowseRun
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.adapter.FilmsAdapter
import nl.raltalin.kijk.manager.FilmsManager
import nl.raltalin.kijk.manager.KijkConnectivityManger
import nl.raltalin.kijk.manager.TestBackend
import nl.raltalin.kijk.ui.films.FilmsState
import playback.PlaybackState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 12: a film's page shows the film (title, genre, description), the other films, and starts the player on it;
 * another film on the page takes the page and the player over.
 */
@RunWith(RobolectricTestRunner::class)
class FilmDetailsJobTest {

    @After
    fun stop() = BrowseRun.stop()

    /** Offline, the page's other-films fetch ends in the error state, not in loading for ever. */
    @Test
    fun otherFilmsOffline() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val broadcasts = LocalBroadcastManager.getInstance(context)
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val viewModel = FilmDetailsViewModel().apply {
            filmsManager = FilmsManager(TestBackend.kijkApi(), broadcasts, KijkConnectivityManger(context, broadcasts))
            resources = context.resources
        }
        viewModel.fetchFilms()
        // The block yields null while the state is unset or InProgress, so the wait ends on the
        // first settled state, Success or Error.
        AppRun.waitFor("the films state") { viewModel.filmsState.value?.takeIf { it !is FilmsState.InProgress } }
        assertTrue(viewModel.filmsState.value is FilmsState.Error)
    }

    @Test
    fun filmPage() {
        val home = BrowseRun.start(R.id.nav_documentaries)
        val grid = AppRun.waitFor("the films") { home.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.childCount > 0 } }
        // Child 0 is Nachtvlinder, the first film in the grid.
        grid.getChildAt(0).performClick()
        AppRun.waitForText(home, "Een taxichauffeur in Rotterdam raakt verstrikt in een zaak die te groot voor hem is.")
        assertEquals("Nachtvlinder", AppRun.texts(home).first())
        assert("Thriller" in AppRun.texts(home))
        playing(home, "Nachtvlinder")

        val others = AppRun.waitFor("the other films") {
            // The list is found by its adapter type, not an id; childCount > 0 keeps the wait
            // going until its rows are laid out.
            AppRun.shown(home.window.decorView).filterIsInstance<RecyclerView>().firstOrNull { it.adapter is FilmsAdapter && it.childCount > 0 }
        }
        // Same order as the films tab, without Nachtvlinder, the film open on the page.
        assertEquals(listOf("Operatie Brug", "Kaaskoppen", "Zomer in Zeeland", "De Vuurtorenwachter"), (others.adapter as FilmsAdapter).items.map { it.title })
        others.getChildAt(0).performClick()
        // Operatie Brug's genre; its appearance marks the page as rebuilt for the new film.
        AppRun.waitForText(home, "Actie")
        assertEquals("Operatie Brug", AppRun.texts(home).first())
        playing(home, "Operatie Brug")
    }

    /** The player screen shows and plays the film: the player shows its title. */
    private fun playing(home: HomeActivity, title: String) = AppRun.waitFor("$title playing") {
        // The newline after the title keeps a longer title that only begins the same way from
        // matching. Text alone is not enough: unless the player view is shown and playing, the
        // block yields null and the wait goes on.
        AppRun.texts(home).firstOrNull { it.startsWith("$title\n") }
            ?.takeIf { home.playerView.isShown && home.playerController.playerState.playbackState == PlaybackState.PLAYING }
    }
}
