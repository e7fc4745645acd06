package nl.raltalin.kijk.ui.account

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.BackendServer
import com.cloudinary.android.MediaManager
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.KijkApp
import nl.raltalin.kijk.R
import nl.raltalin.kijk.common.SharedPreferencesKey
import nl.raltalin.kijk.ui.activity.HomeActivity
import nl.raltalin.kijk.ui.activity.waitForDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Signed in, the app asks once whether it may send notifications (remote config `KIJK_PUSH_PERMISSIONS` set to
 * `REQUEST_AFTER_LOGIN`): at the first start after signing in, when the session starts as LoggedIn. The answer is
 * kept, so neither another screen nor the next start asks again; signed out or with another value it doesn't ask.
 */
@RunWith(RobolectricTestRunner::class)
class PushPromptJobTest {

    @After
    fun stop() = AppRun.stop()

    private val title = "Meldingen aanzetten?"

    /** How many times the prompt has been shown so far. */
    private fun prompts() = ShadowDialog.getShownDialogs()
        .count { (it as? AlertDialog)?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == title }

    /**
     * The next start of the app, a new process against the same backend: KijkApp builds its component anew (the
     * session read from the kept sign-in), then LaunchActivity (consent kept) and HomeActivity.
     */
    private fun restart(): HomeActivity {
        MediaManager.h = null
        (RuntimeEnvironment.getApplication() as KijkApp).onCreate()
        val launch = AppRun.launchOnline()
        val next = AppRun.waitFor("HomeActivity again") { shadowOf(launch).nextStartedActivity }
        return Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
    }

    @Test
    fun askedOnceAfterSignInAndTheAnswerKept() {
        val first = Viewer.start()
        AppRun.run(1.0)
        assertEquals(0, prompts())
        Viewer.signIn(first)

        val home = restart()
        waitForDialog(title).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppRun.run(1.0)
        assertEquals(1, prompts())
        assertEquals("YES", home.sessionManager.appPreferences.getString(SharedPreferencesKey.KEY_PUSH_PERMISSIONS.value, ""))

        Viewer.tab(home, R.id.nav_sports)
        Viewer.tab(home, R.id.nav_faq)
        AppRun.waitForText(home, "Sanne de Vries")
        restart()
        AppRun.run(2.0)
        assertEquals(1, prompts())
    }

    @Test
    fun notAskedWithAnotherConfigValue() {
        Viewer.signIn(Viewer.start())
        BackendServer.setRemoteConfig("KIJK_PUSH_PERMISSIONS", mapOf("value" to "REQUEST_ON_START"))
        val home = restart()
        Viewer.tab(home, R.id.nav_faq)
        AppRun.waitForText(home, "Sanne de Vries")
        assertEquals(0, prompts())
    }
}
