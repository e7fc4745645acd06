package nl.raltalin.kijk.ui.branddetails

import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import nl.raltalin.kijk.ui.home.JobSteps
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrandJobTest {

    private val steps = JobSteps()

    @After
    fun stop() = steps.stop()

    /** The brand page, reached from the home brands row: the brand with its formats; a format opens its page. */
    @Test
    fun brandPageShowsItsFormats() {
        val home = steps.start()
        AppRun.waitForText(home, "Zenders")
        val card = AppRun.waitFor("brand card") { AppRun.shown(home.window.decorView).firstOrNull { it.id == R.id.cardLogo } }
        steps.tap(card)
        steps.waitForPage(home, R.id.brandDetailsFragment)
        AppRun.waitForText(home, "Verhalen van de kust: natuur, water en de mensen die er wonen.")
        AppRun.waitForText(home, "2 seizoenen")
        steps.tap(AppRun.waitForText(home, "Dijkwachters"))
        steps.waitForPage(home, R.id.formatDetailsFragment)
        AppRun.waitForText(home, "Bij storm en springtij houden de dijkwachters van Zeeland de wacht. Een reeks over mensen die het water buiten houden.")
    }
}
