package nl.raltalin.kijk.player

import backend.BackendServer
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 32: a film plays only once its item's DRM callback has fetched a licence from the licence stand-in: the JW DRM
 * callback for a vudrm.tech licence URL, the Widevine callback with its release PID for another.
 */
@RunWith(RobolectricTestRunner::class)
class DrmJobTest {

    @After
    fun stop() = BackendServer.stop()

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
}
