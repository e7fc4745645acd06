/*
 * Drives BaseManager against TestBackend's KijkApi, with a real KijkConnectivityManger and
 * LocalBroadcastManager under Robolectric. A receiver registered in init counts login-required
 * broadcasts, so a test can check that one unauthenticated answer sends exactly one. The offline
 * test replaces the shadow's active network before calling query, so the connectivity check throws
 * ConnectionError instead of a request going out.
 */
package nl.raltalin.kijk.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import nl.raltalin.kijk.api.model.ApiAuthenticationError
import nl.raltalin.kijk.api.model.ConnectionError
import nl.raltalin.kijk.graphql.GetFilmsQuery
import nl.raltalin.kijk.graphql.GetVideoProgressQuery
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * BaseManager's error paths: offline, and an API that asks for a sign-in.
 */
@RunWith(RobolectricTestRunner::class)
class BaseManagerTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val broadcasts = LocalBroadcastManager.getInstance(context)
    private val manager = BaseManager(TestBackend.kijkApi(), broadcasts, KijkConnectivityManger(context, broadcasts))
    /**
     * Counts broadcasts of the login-required action. JUnit makes a new instance for each test, so
     * each test starts at zero.
     */
    private var loginRequired = 0

    /**
     * Registered in the constructor, before any test body runs, so no broadcast sent by the
     * manager is missed.
     */
    init {
        broadcasts.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                loginRequired++
            }
        }, IntentFilter("BROADCAST_ACTION_GIGYA_LOGIN_REQUIRED"))
    }

    @Test(expected = ConnectionError::class)
    fun offlineFailsBeforeAnyRequest() = runBlocking<Unit> {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The shadow reports a disconnected Wi-Fi network as active. The test passes only if query
        // then throws ConnectionError, as the expected attribute demands.
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED)
        )
        manager.query(GetFilmsQuery())
    }

    @Test
    fun unauthenticatedAnswerAsksForLogin() = runBlocking {
        val response = manager.queryPost(GetVideoProgressQuery())
        assertTrue(BaseManager.isUnauthenticated(response))
        // LocalBroadcastManager delivers on the main looper, so the count stays 0 until the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, loginRequired)

        // queryPlayer does not return the unauthenticated answer; it fails with
        // ApiAuthenticationError, which runCatching captures.
        val player = runCatching { manager.queryPlayer(GetVideoProgressQuery()) }
        assertTrue(player.exceptionOrNull() is ApiAuthenticationError)

        // GetFilmsQuery through query comes back without the unauthenticated marker, so only the
        // progress query needs a sign-in here.
        assertFalse(BaseManager.isUnauthenticated(manager.query(GetFilmsQuery())))
    }
}
