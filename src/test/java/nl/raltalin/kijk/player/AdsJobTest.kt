package nl.raltalin.kijk.player

import android.net.Uri
import android.preference.PreferenceManager
import android.widget.Button
import androidx.core.view.isVisible
import nl.raltalin.kijk.AppRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 34: the film's ad tag names the film; the schedule's pre-roll plays first and the ad listeners follow it. */
@RunWith(RobolectricTestRunner::class)
class AdsJobTest {

    @After
    fun stop() = FilmPage.stop()

    @Test
    fun preRollPlaysBeforeTheFilm() {
        val home = FilmPage.start()
        val player = FilmPage.open(home)
        AppRun.waitForText(home, "Advertentie")
        val viewModel = home.playerViewModel
        assertEquals(1, viewModel.localAd.breakCount)
        assertEquals(1, viewModel.adState?.get("ad"))
        assertEquals("PRE-roll", viewModel.adState?.get("ad_position"))

        val tag = Uri.parse(player.d_2.a.o!!.o)
        val metadata = viewModel.videoDataList!!.single().metadata
        assertEquals(metadata.get("media_id"), tag.getQueryParameter("caid"))
        assertEquals(metadata.get("media_duration").toString(), tag.getQueryParameter("vdur"))
        assertEquals("long", tag.getQueryParameter("c_media_duration_type"))
        assertEquals("1", tag.getQueryParameter("_fw_atts"))
        // The consent string the banner's choice left for the ad SDKs.
        val consent = PreferenceManager.getDefaultSharedPreferences(home).getString("IABTCF_TCString", null)
        assertEquals(consent!!, tag.getQueryParameter("_fw_gdpr_consent"))

        FilmPage.waitForContent(home, FilmPage.FIRST)
        // The two ads of the pre-roll took 8 s; the mid-roll waits for the middle of the film.
        assertTrue(player.d_2.h < 10)
        assertEquals(1, viewModel.localAd.breakCount)
    }

    /** A tap on a playing ad pauses it; the play button resumes it, and the film follows the break. */
    @Test
    fun tappedAdPausesAndResumes() {
        val home = FilmPage.start()
        val player = FilmPage.open(home)
        AppRun.waitForText(home, "Advertentie")
        home.playerView.performClick()
        val button = AppRun.shown(home.playerView).filterIsInstance<Button>().single()
        assertEquals("Afspelen", button.text)
        AppRun.run(2.0)
        assertEquals(E2.PlaybackState2.PAUSED, player.d_2.b)

        button.performClick()
        FilmPage.waitForContent(home, FilmPage.FIRST)
        val actions = FilmPage.trackedActions()
        val steps = listOf("AD_CLICK", "AD_PAUSE", "AD_PLAY", "AD_RESUME", "AD_BREAK_END")
        assertEquals(steps, actions.filter { it in steps })
    }

    /** A pre-roll that starts while the player view is hidden stops; the film opened again, shown, plays its pre-roll. */
    @Test
    fun preRollStopsWhileThePlayerIsHidden() {
        val home = FilmPage.start()
        var hide = true
        // The first item loads while the player view is hidden, as when the viewer has left the page meanwhile.
        home.playerController.b(J2.P_2.PLAYLIST) { if (hide) home.playerView.isVisible = false; hide = false }
        val player = FilmPage.open(home)
        AppRun.waitFor("the pre-roll") { home.playerViewModel.localAd.breakCount.takeIf { it == 1 } }
        AppRun.run(3.0)
        assertEquals(E2.PlaybackState2.IDLE, player.d_2.b)

        home.onBackPressedDispatcher.onBackPressed()
        FilmPage.tapFirstTile(home)
        AppRun.waitForText(home, "Advertentie")
        FilmPage.waitForContent(home, FilmPage.FIRST)
    }
}
