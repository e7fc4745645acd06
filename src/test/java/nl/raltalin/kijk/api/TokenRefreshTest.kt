package nl.raltalin.kijk.api

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import nl.raltalin.kijk.manager.TestBackend
import nl.raltalin.kijk.model.User
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/**
 * An expired session is refreshed once through the SSO token call; a refused refresh signs out.
 */
@RunWith(RobolectricTestRunner::class)
class TokenRefreshTest {

    private val app = SignInStack(ApplicationProvider.getApplicationContext())

    @Test
    fun expiredTokenIsRefreshedOrTheUserSignedOut() {
        val refreshToken = runBlocking { TestBackend.signIn(ApplicationProvider.getApplicationContext()) }.refreshToken
        app.secure.saveUser(User(accessToken = "old", refreshToken = refreshToken, idToken = "old", expiresIn = 0L))
        app.refresher.refreshTokenIfNeeded().get(10, TimeUnit.SECONDS)
        val user = app.secure.loadUser()!!
        assertNotEquals("old", user.accessToken)
        assertTrue(app.session.isSessionValid())

        // The used refresh token is spent: the token call refuses it and the user is signed out.
        app.secure.saveUser(User(accessToken = "old", refreshToken = refreshToken, idToken = "old", expiresIn = 0L))
        app.refresher.refreshTokenIfNeeded().get(10, TimeUnit.SECONDS)
        assertNull(app.secure.loadUser())
        assertFalse(app.session.isSessionValid())
    }
}
