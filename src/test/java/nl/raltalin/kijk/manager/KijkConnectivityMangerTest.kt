/*
 * Sets Robolectric's shadow ConnectivityManager to a connected or disconnected Wi-Fi network and
 * checks how KijkConnectivityManger reports it. A receiver counts the no-internet broadcast.
 * Because LocalBroadcastManager delivers on the main looper, each test idles the looper before
 * reading the count. Offline must report unavailable, leave connected false and broadcast once;
 * online must report available and broadcast nothing.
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class KijkConnectivityMangerTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val broadcasts = LocalBroadcastManager.getInstance(context)
    private val manager = KijkConnectivityManger(context, broadcasts)
    private var received = 0

    /**
     * Sets the active network and registers the counting receiver. Both happen before the manager
     * is asked, so no broadcast can be missed.
     */
    private fun network(connected: Boolean) {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(
                if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
            )
        )
        // Each call registers a new receiver. Every test calls network once, so the count can only
        // be 0 or 1 per broadcast.
        broadcasts.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                received++
            }
        }, IntentFilter("BROADCAST_ACTION_NO_INTERNET_CONNECTION"))
    }

    @Test
    fun noConnectionBroadcastsAndReportsOffline() {
        network(connected = false)
        assertFalse(manager.isNetworkAvailable())
        // After the offline check, connected reads false as well.
        assertFalse(manager.connected)
        shadowOf(Looper.getMainLooper()).idle()
        // One check while offline sends exactly one broadcast.
        assertEquals(1, received)
    }

    @Test
    fun connectedNetworkSendsNothing() {
        network(connected = true)
        assertTrue(manager.isNetworkAvailable())
        shadowOf(Looper.getMainLooper()).idle()
        // A connected network leaves the count at 0 even after the looper runs.
        assertEquals(0, received)
    }
}
