package nl.raltalin.kijk.player

import android.widget.Button
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Duration

/**
 * Job 32: a film plays only once its item's DRM callback has fetched a licence from the licence stand-in: the JW DRM
 * callback for a vudrm.tech licence URL, the Widevine callback with its release PID for another.
 */
@RunWith(RobolectricTestRunner::class)
class DrmJobTest {

    @After
    fun stop() = FilmPage.stop()

    @Test
    fun bothLicenceCallbacksGetALicence() {
        val home = FilmPage.start()
        val player = FilmPage.open(home)
        FilmPage.waitForContent(home, FilmPage.FIRST)
        assertTrue(player.d_2.l!!.e is JWWidevineMediaDrmCallback)

        // The page's other films: the newest after this one has a plain licence URL.
        FilmPage.tapFirstTile(home, home.findViewById(R.id.recyclerView))
        FilmPage.waitForContent(home, "Operatie Brug")
        assertTrue(player.d_2.l!!.e is WidevineMediaDrmCallback)
    }

    /** A play pressed when the film's DRM token is near its hour's end reloads the film, which plays on from there. */
    @Test
    fun playNearTokenExpiryReloadsTheFilm() {
        val home = FilmPage.start()
        val player = FilmPage.open(home)
        FilmPage.waitForContent(home, FilmPage.FIRST)
        val button = AppRun.shown(home.playerView).filterIsInstance<Button>().single()
        button.performClick()
        val position = player.d_2.h
        // The film was loaded 56 minutes ago (the app reads the wall clock, which the test can't move).
        val loaded = home.playerViewModel.lastLoadTime - Duration.ofMinutes(56).toMillis()
        home.playerViewModel.lastLoadTime = loaded

        button.performClick()
        // The page fetches the film again and loads it from the paused position.
        AppRun.waitFor("the film loaded again") { player.d_2.l?.takeIf { it.l == position } }
        assertTrue(home.playerViewModel.lastLoadTime > loaded)
        AppRun.waitFor("the film playing on", 40) { (player.d_2.h > position).takeIf { it } }
    }
}
