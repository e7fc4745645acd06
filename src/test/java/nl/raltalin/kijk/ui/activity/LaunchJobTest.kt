package nl.raltalin.kijk.ui.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.analytics.AnalyticsTracker
import backend.BackendServer
import nl.raltalin.kijk.AppRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Waits for a shown dialog with the given title. */
internal fun waitForDialog(title: String): AlertDialog = AppRun.waitFor("dialog \"$title\"", 60) {
    ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull {
        it.isShowing && it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() == title
    }
}

/**
 * The first launch asks for consent with the banner, keeps the choice and goes on to the home screen; the next
 * launch reads the kept consent back and goes straight on, without the banner.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchJobTest {

    @After
    fun stop() = BackendServer.stop()

    @Test
    fun consentIsAskedOnceKeptAndReadBack() {
        AppRun.freshProcess()
        val first = AppRun.launchOnline()
        waitForDialog("Privacy-instellingen").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val home = AppRun.waitFor("the home screen") { shadowOf(first).nextStartedActivity }
        assertEquals(HomeActivity::class.java.name, home.component!!.className)

        assertEquals(1, first.consentManager.oneTrustSdk.getConsentStatusForGroupId("C0002"))
        val kept = (first.consentManager.consentStore as AnalyticsTracker).loadConsent()!!
        assertEquals(setOf("C0001", "C0002", "C0003", "C0004"), kept.vendorIds.toSet())
        assertTrue(kept.flagD && kept.flagE)
        assertEquals("2.8.2", first.getSharedPreferences("AppPreferences", 0).getString("AppVersion", null))

        val dialogs = ShadowDialog.getShownDialogs().size
        val second = AppRun.launchOnline()
        AppRun.waitFor("the home screen again") { shadowOf(second).nextStartedActivity }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
    }

    /** A start from a viewly:// link hands the link to the home screen, which opens as on a plain start. */
    @Test
    fun deepLinkStartOpensTheHomeScreen() {
        AppRun.freshProcess()
        val link = "viewly://programma/stille-wateren"
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        val connectivity = launch.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        waitForDialog("Privacy-instellingen").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val next = AppRun.waitFor("the home screen") { shadowOf(launch).nextStartedActivity }
        assertEquals(link, next.getStringExtra("KIJK_DEEPLINK_EXTRA"))

        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        AppRun.waitForText(home, "De finale van Stille Wateren", 60)
        assertEquals(null, home.deepLink)
    }
}
