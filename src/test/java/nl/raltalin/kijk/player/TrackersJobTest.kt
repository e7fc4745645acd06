package nl.raltalin.kijk.player

import nl.raltalin.kijk.AppRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 36: the player's tracker reports each step of a film's start to the analytics queue, Conviva and comScore. */
@RunWith(RobolectricTestRunner::class)
class TrackersJobTest {

    @After
    fun stop() = FilmPage.stop()

    @Test
    fun filmStartIsTracked() {
        val home = FilmPage.start()
        FilmPage.open(home)
        FilmPage.waitForContent(home, FilmPage.FIRST)
        val actions = FilmPage.trackedActions()
        val steps = listOf("LOADPLAYLIST", "AD_BREAK_STARTED", "AD_START", "AD_COMPLETE", "AD_START", "AD_COMPLETE", "AD_BREAK_END", "PLAY")
        assertEquals(steps, actions.filter { it in steps })
    }
}
