/*
 * Reaches a brand page from the home screen's brands row, checks its description and season count,
 * then opens a second brand from the page's carousel and one of its formats. JobSteps holds the
 * session: start opens home, tap and waitForPage move through navigation, and stop in the After
 * method ends it.
 */
package nl.raltalin.kijk.ui.branddetails

import androidx.recyclerview.widget.RecyclerView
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

    /** The brand page, reached from the home brands row: the brand with its formats; another brand and a format open their pages. */
    @Test
    fun brandPageShowsItsFormats() {
        val home = steps.start()
        AppRun.waitForText(home, "Zenders")
        // The first shown view with the card logo id is taken, a card in the brands row.
        val card = AppRun.waitFor("brand card") { AppRun.shown(home.window.decorView).firstOrNull { it.id == R.id.cardLogo } }
        steps.tap(card)
        steps.waitForPage(home, R.id.brandDetailsFragment)
        AppRun.waitForText(home, "Verhalen van de kust: natuur, water en de mensen die er wonen.")
        AppRun.waitForText(home, "2 seizoenen")
        // Another brand from the carousel opens its own page.
        val others = AppRun.waitFor("other brands") { home.findViewById<RecyclerView>(R.id.other_brands_content)?.takeIf { it.childCount > 0 } }
        // Scrolled so position 1 is laid out, since findViewHolderForAdapterPosition gives null
        // for positions that are not.
        others.scrollToPosition(1)
        steps.tap(AppRun.waitFor("the second brand") { others.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<android.view.View>(R.id.cardLogo) })
        AppRun.waitForText(home, "Drama, films en spanning voor de late avond.")
        steps.tap(AppRun.waitForText(home, "Stille Wateren"))
        steps.waitForPage(home, R.id.formatDetailsFragment)
        AppRun.waitForText(home, "In een Fries dorp aan het meer verdwijnt een veerman. Zijn dochter keert terug en ontdekt wat het dorp verzwijgt.")
    }
}
