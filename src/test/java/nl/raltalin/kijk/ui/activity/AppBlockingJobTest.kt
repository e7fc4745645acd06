/*
 * Sets the app-blocking prompt's remote config on the backend before each launch and checks what
 * the launch screen does. Each test starts in a fresh process and stops the backend afterwards.
 * With the store action, the positive button opens the store page while the prompt stays up, and
 * the negative button goes on to the home screen. With the web action, a dialog shows a web page
 * and no activity starts.
 */
package nl.raltalin.kijk.ui.activity

import android.content.Intent
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import backend.BackendServer
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import nl.raltalin.kijk.api.BackendHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The app-blocking prompt of the remote config (KIJK_APP_BLOCKING_CTA) at launch. */
@RunWith(RobolectricTestRunner::class)
class AppBlockingJobTest {

    @Before
    fun start() = AppRun.freshProcess()

    @After
    fun stop() = BackendServer.stop()

    @Test
    fun updatePromptOpensTheStoreAndLaterGoesOn() {
        // A version code above this build's own makes the update prompt show.
        BackendServer.setRemoteConfig("KIJK_APP_BLOCKING_CTA", mapOf("show_on_android" to true, "versioncode_android" to 2025100100))
        val launch = AppRun.launchOnline()
        val prompt = waitForDialog("Nieuwe versie")
        assertEquals("Er is een nieuwe versie van de app.", prompt.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())

        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val store = shadowOf(launch).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("http://play.google.com/store/apps/details?id=nl.raltalin.kijk", store.dataString)
        // The prompt still shows after the store opens, so that button does not get the viewer
        // past it.
        assertTrue(prompt.isShowing)

        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        val home = AppRun.waitFor("the home screen") { shadowOf(launch).nextStartedActivity }
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
    }

    @Test
    fun webPromptBlocksAndAnOlderVersionCodeIsNoPrompt() {
        BackendServer.setRemoteConfig("KIJK_APP_BLOCKING_CTA", mapOf("show_on_android" to true, "action" to "webview"))
        val blocked = AppRun.launchOnline()
        val page = AppRun.waitFor("the information page") {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<WebView>(R.id.webView_general_information)
        }
        assertEquals(System.getProperty(BackendHost.PROPERTY) + "/", shadowOf(page).lastLoadedUrl)
        // Two seconds pass with the page up and no activity starts: the web prompt blocks the
        // launch.
        AppRun.run(2.0)
        assertNull(shadowOf(blocked).nextStartedActivity)

        // The store prompt only asks builds older than the version code it names (this build is 2025092519).
        BackendServer.setRemoteConfig("KIJK_APP_BLOCKING_CTA", mapOf("action" to "appstore", "versioncode_android" to 2025092519))
        AppRun.launchOnline()
        // Waiting for the consent dialog gives the launch time to pass the blocking check before
        // the shown dialogs are searched for the update title.
        waitForDialog("Privacy-instellingen")
        assertTrue(ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().none {
            it.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)?.text == "Nieuwe versie"
        })
    }
}
