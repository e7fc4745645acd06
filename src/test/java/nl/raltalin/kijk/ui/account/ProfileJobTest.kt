/*
 * Tests the account header for a signed-in viewer. The session is renewed before the profile
 * portal opens with the new access token, and a portal save sent back through the app's redirect
 * updates the stored first name and the header. When the backend refuses the refresh token, the
 * header loads the sign-in page instead and the stored user is cleared.
 */
package nl.raltalin.kijk.ui.account

import nl.raltalin.kijk.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ProfileJobTest {

    @Test
    fun aSignedInViewerEditsTheProfileFromTheAccountHeader() {
        val home = Viewer.start()
        Viewer.signIn(home)
        val before = home.sessionManager.securePreferences.loadUser()!!

        // The header renews the session, then opens the profile portal with the new access token.
        Viewer.tap(home, "Mijn account")
        val web = Viewer.webView(home)
        val profile = shadowOf(web).lastLoadedUrl
        val user = home.sessionManager.securePreferences.loadUser()!!
        assertTrue(user.accessToken != before.accessToken)
        assertTrue(profile, profile.startsWith(System.getProperty("kijk.backend.url") + "/profile?access_token=${user.accessToken}&"))

        // The viewer saves a new first name; the portal sends the browser back to the app's redirect address.
        val save = URL(profile.substringBefore('?')).openConnection() as HttpURLConnection
        // Redirects are not followed, so the 303 and its Location header can be read and handed to
        // the web view as a browser would.
        save.instanceFollowRedirects = false
        save.requestMethod = "POST"
        save.doOutput = true
        save.outputStream.use { it.write("access_token=${user.accessToken}&redirect_uri=sample-app%3A%2F%2Fauthorization&first_name=Sanna".toByteArray()) }
        assertEquals(303, save.responseCode)
        assertTrue(Viewer.follow(web, save.getHeaderField("Location")))

        AppRun.waitForText(home, "Sanna de Vries")
        assertEquals("Sanna", home.sessionManager.securePreferences.loadUser()!!.firstName)
    }

    @Test
    fun aSessionTheBackendNoLongerRenewsTakesTheHeaderToTheSignInPage() {
        val home = Viewer.start()
        Viewer.signIn(home)
        val stored = home.sessionManager.securePreferences
        // Replaces only the refresh token in the stored user, so the next renewal fails.
        stored.saveUser(stored.loadUser()!!.apply { refreshToken = "rt-revoked" })

        Viewer.tap(home, "Mijn account")
        val page = shadowOf(Viewer.webView(home)).lastLoadedUrl
        assertTrue(page, page.startsWith(System.getProperty("kijk.backend.url") + "/oauth2/authorize?"))
        assertNull(stored.loadUser())
    }
}
