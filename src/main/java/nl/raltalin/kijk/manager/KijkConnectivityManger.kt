package nl.raltalin.kijk.manager

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Class that handles and manages the network connectivity of the device.
 *
 * @property appContext Application Context.
 * @property localBroadcastManager The local broadcast manager instance which is used to publish a missing connection.
 */
open class KijkConnectivityManger(
    private val appContext: Context,
    private val localBroadcastManager: LocalBroadcastManager
) {

    /**
     * Defines the network state of the device.
     */
    var connected = false

    /**
     * Method that checks for network availability.
     * When no internet connection is detected, a local broadcast is sent.
     *
     * @return Network availability of the device.
     */
    fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        // A missing active network, as in airplane mode, counts as disconnected. connected is
        // overwritten on every call.
        connected = activeNetwork?.isConnected == true
        if (!connected) {
            // Produce no Internet connection Broadcast
            val broadcastIntent =
                Intent("BROADCAST_ACTION_NO_INTERNET_CONNECTION")
            // This is sent on every call that finds no connection, not only when the state
            // changes, so receivers can get repeats.
            localBroadcastManager.sendBroadcast(broadcastIntent)
        }
        return connected
    }
}
