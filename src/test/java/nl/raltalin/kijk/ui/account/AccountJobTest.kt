/*
 * Checks the account tab as a guest: the header and version texts, the absence of a sign-out row,
 * the sign-in prompts behind the watchlist and continue-watching rows, and the privacy row's web
 * page. Each row opens over the menu, so a back press before the next tap returns to it.
 */
package nl.raltalin.kijk.ui.account

import android.webkit.WebView
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountJobTest {

    @Test
    fun theMijnKijkTabShowsTheGuestAndOpensItsPages() {
        val home = Viewer.start()
        Viewer.tab(home, R.id.nav_faq)
        AppRun.waitForText(home, "Gast")
        val texts = AppRun.texts(home)
        // The text list is the failure message, so a missing text shows what was on screen.
        assertTrue(texts.toString(), texts.containsAll(listOf("Mijn account", "Gast", "Niet ingelogd", "Versie 2.8.2 (202509)")))
        assertFalse(texts.toString(), "Uitloggen" in texts)

        Viewer.tap(home, "Kijklijst")
        AppRun.waitForText(home, "Log in om programma's en films aan je kijklijst toe te voegen.")
        home.onBackPressedDispatcher.onBackPressed()
        Viewer.tap(home, "Verder kijken")
        AppRun.waitForText(home, "Inloggen")

        // The policy rows open their web page full screen over the menu.
        home.onBackPressedDispatcher.onBackPressed()
        Viewer.tap(home, "Privacybeleid")
        val page = ShadowDialog.getLatestDialog().findViewById<WebView>(R.id.webview)
        assertEquals(UrlUtils.PRIVACY_POLICY_URL, shadowOf(page).lastLoadedUrl)
        assertTrue(page.isShown)
    }
}
