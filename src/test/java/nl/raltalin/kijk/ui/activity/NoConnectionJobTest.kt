/*
 * Walks one launch through losing and regaining the network. With no active network, the launch
 * shows a no-connection dialog whose positive button opens Wi-Fi settings. Once the network is
 * back, it goes on to the consent banner and the home screen. The same connectivity service's
 * callbacks then drop the network on the home shell, which raises a second dialog, and restore it,
 * which closes that dialog.
 */
package nl.raltalin.kijk.ui.activity

import android.net.ConnectivityManager
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import backend.BackendServer
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/** The no-connection dialogs: at launch, and on a screen of the home shell when the network goes away. */
@RunWith(RobolectricTestRunner::class)
class NoConnectionJobTest {

    @After
    fun stop() = BackendServer.stop()

    @Test
    fun launchWaitsForTheNetworkAndTheHomeScreenReportsItsLoss() {
        AppRun.freshProcess()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Kept so the same network info can be put back when the network returns.
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val offline = waitForDialog("Geen verbinding")
        offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the click's work run before the started activity is read.
        AppRun.run(0.2)
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(launch).nextStartedActivity.action)

        // The network comes back: the launch goes on to the consent banner and the home screen.
        shadowOf(connectivity).setActiveNetworkInfo(network)
        // Each registered callback is told the network is available, which moves the waiting
        // launch on.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        waitForDialog("Privacy-instellingen").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val next = AppRun.waitFor("the home screen") { shadowOf(launch).nextStartedActivity }
        assertFalse(offline.isShowing)

        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        home.findViewById<android.view.View>(R.id.nav_news).performClick()
        AppRun.run(2.0)
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        val lost = waitForDialog("Geen internetverbinding")
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        // takeIf turns false into null, so the wait goes on until the dialog is closed.
        AppRun.waitFor("the dialog to close") { (!lost.isShowing).takeIf { it } }
    }
}
