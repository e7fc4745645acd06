/*
 * Drives the home shell through its bottom navigation bar and checks that each tab shows its own
 * top-level fragment and marks itself selected. The first test clicks through every tab and ends
 * on home. The second checks that back from another tab returns to home rather than finishing the
 * activity.
 */
package nl.raltalin.kijk.ui.activity

import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import nl.raltalin.kijk.ui.account.AccountFragment
import nl.raltalin.kijk.ui.films.FilmsFragment
import nl.raltalin.kijk.ui.home.HomeFragment
import nl.raltalin.kijk.ui.missedout.MissedOutFragment
import nl.raltalin.kijk.ui.programs.ProgramsFragment
import nl.raltalin.kijk.ui.search.SearchFragment
import nl.raltalin.kijk.ui.clip.ClipsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Every tab of the bottom bar opens its top-level screen, and the home tab brings the home screen back. */
@RunWith(RobolectricTestRunner::class)
class MainShellJobTest {

    @After
    fun stop() = AppRun.stop()

    /** Waits until the shown tab's screen is of the class. */
    private fun waitForScreen(home: HomeActivity, screen: Class<out Fragment>) = AppRun.waitFor(screen.simpleName, 60) {
        // Tab screens are children of the navigation host, which is the activity's primary
        // navigation fragment; isShown leaves out a fragment that is still attached but off
        // screen.
        home.supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.fragments
            ?.firstOrNull { screen.isInstance(it) && it.view?.isShown == true }
    }

    @Test
    fun everyTabOpensItsScreen() {
        val home = AppRun.start()
        // Home comes last so the loop ends on the home screen, whose text and hidden app bar the
        // checks after the loop rely on.
        val tabs = listOf(
            R.id.nav_series to ProgramsFragment::class.java, R.id.nav_documentaries to FilmsFragment::class.java,
            R.id.nav_previous_programs to MissedOutFragment::class.java, R.id.nav_news to SearchFragment::class.java,
            R.id.nav_sports to ClipsFragment::class.java, R.id.nav_faq to AccountFragment::class.java,
            R.id.nav_home to HomeFragment::class.java
        )
        for ((tab, screen) in tabs) {
            home.findViewById<View>(tab).performClick()
            waitForScreen(home, screen)
            assertEquals(tab, home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
        }
        AppRun.waitForText(home, "De finale van Stille Wateren", 60)
        assertEquals(false, home.findViewById<View>(R.id.appBar).isShown)
    }

    @Test
    fun backOnATabReturnsToTheHomeTab() {
        val home = AppRun.start()
        home.findViewById<View>(R.id.nav_documentaries).performClick()
        waitForScreen(home, FilmsFragment::class.java)
        // Back goes through the dispatcher, as a system back press does, so callbacks the shell
        // registers get it first.
        home.onBackPressedDispatcher.onBackPressed()
        waitForScreen(home, HomeFragment::class.java)
        assertEquals(R.id.nav_home, home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
        assertEquals(false, home.isFinishing)
    }
}
