package nl.raltalin.kijk.chromecast

import android.view.View
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Without Play services (as under Robolectric) the cast handler runs without a cast context: the app starts, the
 * toolbar keeps its cast button, and a cast request stays on the phone (no session, no casting overlay).
 */
@RunWith(RobolectricTestRunner::class)
class CastFallbackJobTest {

    @After
    fun stop() = AppRun.stop()

    @Test
    fun castingFallsBackToThePhone() {
        val home = AppRun.start()
        assertNull(home.castHandler.getCastContext())
        assertTrue(home.castMenuItem!!.isVisible)

        home.startCasting(emptyList())
        AppRun.run(0.5)
        assertFalse(home.castHandler.isConnected())
        assertEquals(View.GONE, home.findViewById<View>(R.id.castingOverlay).visibility)
    }
}
