package nl.raltalin.kijk.player

import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import nl.raltalin.kijk.graphql.type.ProgramType
import nl.raltalin.kijk.ui.activity.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The film page as a viewer reaches it: the Films tab, then a film's tile, whose page plays it on the shared player. */
internal object FilmPage {
    /** The newest film, first on the Films tab. */
    const val FIRST = "Nachtvlinder"

    fun start(): HomeActivity = AppRun.start()

    fun stop() = AppRun.stop()

    fun tap(view: View) = generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

    /** Taps the first film tile shown below the given view (the Films tab's list or the page's other films). */
    fun tapFirstTile(home: HomeActivity, root: View = home.window.decorView) =
        tap(AppRun.waitFor("a film tile") { AppRun.shown(root).firstOrNull { it.id == R.id.image_preview } })

    /** Opens the Films tab and taps the first film; returns the page's player. */
    fun open(home: HomeActivity): p2.b_2 {
        home.findViewById<View>(R.id.nav_documentaries).performClick()
        tapFirstTile(home)
        return AppRun.waitFor("the player") { home.playerView.player as p2.b_2? }
    }

    /** The player actions the tracker has reported so far, in order (it logs each one). */
    fun trackedActions() =
        ShadowLog.getLogsForTag("AppLogger").mapNotNull { Regex("^Action: (\\w+),").find(it.msg)?.groupValues?.get(1) }

    /** Waits until the player shows the title's content (not an ad) at a position past the start; returns that text. */
    fun waitForContent(home: HomeActivity, title: String, seconds: Int = 40): String = AppRun.waitFor("$title playing", seconds) {
        AppRun.texts(home).firstOrNull { it.startsWith("$title\n") && !it.startsWith("$title\n0:00 ") }
    }
}

/** Job 31: a film chosen on the Films tab plays on the player; its own controls pause and resume it. */
@RunWith(RobolectricTestRunner::class)
class PlaybackJobTest {

    @After
    fun stop() = FilmPage.stop()

    @Test
    fun filmPlaysPausesAndResumes() {
        val home = FilmPage.start()
        val player = FilmPage.open(home)
        FilmPage.waitForContent(home, FilmPage.FIRST)
        assertEquals(FilmPage.FIRST, home.findViewById<android.widget.TextView>(R.id.tvTitle).text.toString())
        assertTrue(AppRun.texts(home).any { it.endsWith(" / 101:00") })

        val button = AppRun.shown(home.playerView).filterIsInstance<Button>().single()
        assertEquals("Pauze", button.text)
        button.performClick()
        assertEquals("Afspelen", button.text)
        val paused = player.d_2.h
        AppRun.run(3.0)
        assertEquals(paused, player.d_2.h, 0.0)

        button.performClick()
        AppRun.run(3.0)
        assertEquals("Pauze", button.text)
        assertTrue(player.d_2.h > paused)
    }

    /** The home promotion's episode plays on its series' page, under the series' title. */
    @Test
    fun episodePlaysOnItsSeriesPage() {
        val home = FilmPage.start()
        FilmPage.tap(AppRun.waitForText(home, "Kijk nu"))
        FilmPage.waitForContent(home, "Stille Wateren")
        val episode = home.playerViewModel.videoDataList!!.single()
        assertEquals(ProgramType.EPISODE, episode.type)
        assertTrue(episode.description!!.startsWith("Seizoen 1, aflevering "))
    }

    /** A film tapped without a connection shows the player's retry message; its retry, once online, plays the film. */
    @Test
    fun offlineFilmPlaysOnRetry() {
        val home = FilmPage.start()
        home.findViewById<View>(R.id.nav_documentaries).performClick()
        val tile = AppRun.waitFor("a film tile") { AppRun.shown(home.window.decorView).firstOrNull { it.id == R.id.image_preview } }
        val connectivity = shadowOf(home.getSystemService(ConnectivityManager::class.java))
        val online = home.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        FilmPage.tap(tile)
        AppRun.waitForText(home, home.getString(R.string.no_internet_toast))

        connectivity.setActiveNetworkInfo(online)
        home.findViewById<View>(R.id.ytFullscreenButton).performClick()
        FilmPage.waitForContent(home, FilmPage.FIRST)
        assertFalse(home.findViewById<View>(R.id.errorLayout).isShown)
    }
}
