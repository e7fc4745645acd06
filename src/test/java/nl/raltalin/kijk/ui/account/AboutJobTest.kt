/*
 * Opens the account tab and checks that the about row shows the service's description. It then
 * goes back and opens the questions row; that page counts as open once the about row's text is
 * gone and its own title shows.
 */
package nl.raltalin.kijk.ui.account

import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AboutJobTest {

    @Test
    fun theAccountMenuOpensTheAboutAndQuestionsPages() {
        val home = Viewer.start()
        Viewer.tab(home, R.id.nav_faq)
        Viewer.tap(home, "Over Kijk")
        AppRun.waitForText(home, "Kijk is de videodienst waar je programma's, films en clips terugkijkt, wanneer je wilt.")

        home.onBackPressedDispatcher.onBackPressed()
        Viewer.tap(home, "Vragen en antwoorden")
        AppRun.waitFor("the questions page") { AppRun.texts(home).takeIf { "Over Kijk" !in it && "Vragen en antwoorden" in it } }
    }
}
