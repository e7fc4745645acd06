/*
 * Walks from the account tab to the settings page and checks that the page's push row hands off to
 * the system's per-app notification settings. The same row text shows twice: on the account menu,
 * where its tap opens the settings page, and on that page, where its tap starts the system
 * activity. Waiting for the page title between the two taps keeps the second tap off the menu row.
 */
package nl.raltalin.kijk.settings

import android.app.Activity
import android.view.View
import android.widget.TextView
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The account's notifications row opens the settings page, whose push row opens the system's notification settings. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobTest {

    @After
    fun stop() = AppRun.stop()

    /** Taps the row that shows the text. */
    private fun tap(activity: Activity, text: String) {
        // The text view itself is often not the clickable part, so the loop climbs its parents to
        // the row that takes the tap.
        var view: View = AppRun.waitForText(activity, text)
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    @Test
    fun pushRowOpensTheNotificationSettings() {
        val home = AppRun.start()
        home.findViewById<View>(R.id.nav_faq).performClick()
        tap(home, "Meldingen")
        AppRun.waitFor("the settings page") { home.findViewById<TextView>(R.id.tvTitle).text.takeIf { it == "Instellingen" } }

        tap(home, "Meldingen")
        val settings = shadowOf(home).nextStartedActivity
        // The row opens no page of its own: the started intent carries the platform's app
        // notification settings action, with this package in the standard app-package extra.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.action)
        assertEquals(home.packageName, settings.getStringExtra("android.provider.extra.APP_PACKAGE"))
    }
}
