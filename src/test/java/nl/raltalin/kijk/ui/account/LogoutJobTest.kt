/*
 * Signs in, then taps the sign-out row twice. Cancelling the confirmation keeps the stored user.
 * Confirming removes the user, hides the row, brings back the guest header and makes the watchlist
 * ask for sign-in again.
 */
package nl.raltalin.kijk.ui.account

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import nl.raltalin.kijk.AppRun
import nl.raltalin.kijk.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LogoutJobTest {

    private fun answer(button: Int) {
        // Waits until the latest dialog is an AlertDialog that is showing, so the tap lands on the
        // new confirmation; the one second after it lets the click's work finish before the
        // assertions.
        AppRun.waitFor("the confirmation") { (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing } }
            .getButton(button).performClick()
        AppRun.run(1.0)
    }

    @Test
    fun logoutAsksFirstThenEndsTheSession() {
        val home = Viewer.start()
        Viewer.signIn(home)

        Viewer.tap(home, "Uitloggen")
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertNotNull(home.sessionManager.securePreferences.loadUser())

        Viewer.tap(home, "Uitloggen")
        answer(DialogInterface.BUTTON_POSITIVE)
        AppRun.waitForText(home, "Gast")
        assertNull(home.sessionManager.securePreferences.loadUser())
        assertFalse("Uitloggen" in AppRun.texts(home))

        Viewer.watchlist(home)
        AppRun.waitForText(home, "Inloggen")
    }
}
