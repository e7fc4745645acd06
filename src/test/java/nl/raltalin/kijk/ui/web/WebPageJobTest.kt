/*
 * Starts the app, clicks the view holding "Lees in de app" and waits for the web_view WebView to
 * be shown. It then reads the URL that WebView last loaded through Robolectric's shadow.
 */
package nl.raltalin.kijk.ui.web

import android.view.View
import android.webkit.WebView
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A highlighted section whose button targets "_self" opens its link on the in-app web page. */
@RunWith(RobolectricTestRunner::class)
class WebPageJobTest {

    @After
    fun stop() = AppRun.stop()

    @Test
    fun highlightedButtonOpensTheWebPage() {
        val home = AppRun.start()
        AppRun.waitForText(home, "Lees in de app", 60).performClick()
        val page = AppRun.waitFor("the web page", 60) { home.findViewById<WebView>(R.id.web_view)?.takeIf(View::isShown) }
        // The shadow records the loaded URL, so the link is checked without fetching the page.
        assertEquals("https://www.videoportal.example/over-kijk", shadowOf(page).lastLoadedUrl)
    }
}
