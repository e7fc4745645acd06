package nl.raltalin.kijk.api

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import nl.raltalin.kijk.graphql.GetProfileQuery
import nl.raltalin.kijk.manager.KijkConnectivityManger
import nl.raltalin.kijk.manager.ProfileManager
import nl.raltalin.kijk.manager.TestBackend
import nl.raltalin.kijk.model.User
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/**
 * An expired session is refreshed once through the SSO token call; a refused refresh signs out. A request that
 * arrives while a refresh runs waits for it, then goes out with the viewer's token.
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

    @Test
    fun aRequestArrivingDuringARefreshWaitsForItAndGoesOutSignedIn() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val broadcasts = LocalBroadcastManager.getInstance(context)
        assertTrue(app.accountManager.fetchToken("authorization_code", TestBackend.authorizationCode(), TestBackend.VERIFIER))
        val profile = ProfileManager(app.kijkApi(), broadcasts, KijkConnectivityManger(context, broadcasts))
        profile.addToWatchlist("s-dijkwachters")
        // Another request's refresh runs; it ends as the token job ends one, first well, then failed.
        for (success in listOf(true, false)) {
            app.refresher.refreshing = true
            val reply = async(Dispatchers.IO) { profile.queryPost(GetProfileQuery()) }
            val parked = System.currentTimeMillis() + 10_000
            while (synchronized(app.refresher.lock) { app.refresher.waiters.isEmpty() } && System.currentTimeMillis() < parked) Thread.sleep(20)
            synchronized(app.refresher.lock) { app.refresher.refreshing = false }
            app.refresher.resumeWaiters(success)
            assertNotNull(withTimeout(10_000) { reply.await() }.data!!.profile)
        }
    }
}
