// Stand-in for an obfuscated connectivity monitor (not served), written from its caller
// app/tracking/TrackingRegistry: it keeps the ConnectivityManager supplier, the last known state and the
// network callback that reports changes to its listener.
package V

import Z.SystemServiceProvider
import app.tracking.DefaultNetworkCallback
import com.bumptech.glide.manager.ConnectivityMonitor.ConnectivityListener

class ConnectivityMonitor(
  @JvmField val connectivityManagerSupplier: SystemServiceProvider,
  @JvmField val listener: ConnectivityListener,
) {
  @JvmField var isConnected = false
  @JvmField val networkCallback = DefaultNetworkCallback(this)
}
