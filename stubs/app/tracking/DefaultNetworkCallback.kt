// Stand-in for an obfuscated default-network callback (not served), written from its caller
// app/tracking/TrackingRegistry: a network that comes or goes updates the monitor and tells its listener.
package app.tracking

import android.net.ConnectivityManager
import android.net.Network
import V.ConnectivityMonitor

class DefaultNetworkCallback(private val monitor: ConnectivityMonitor) : ConnectivityManager.NetworkCallback() {
  override fun onAvailable(network: Network) = changed(true)

  override fun onLost(network: Network) = changed(false)

  private fun changed(connected: Boolean) {
    if (monitor.isConnected == connected) return
    monitor.isConnected = connected
    monitor.listener.onConnectivityChanged(connected)
  }
}
