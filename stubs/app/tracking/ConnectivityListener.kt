// Stand-in for an obfuscated connectivity listener (not served), written from its caller
// app/tracking/TrackingRegistry: a change is passed on to every listener in the registry's set.
package app.tracking

import com.bumptech.glide.manager.ConnectivityMonitor

class ConnectivityListener(private val registry: TrackingRegistry) : ConnectivityMonitor.ConnectivityListener {
  @Suppress("UNCHECKED_CAST")
  override fun onConnectivityChanged(isConnected: Boolean) {
    for (listener in ArrayList(registry.store as Set<ConnectivityMonitor.ConnectivityListener>)) {
      listener.onConnectivityChanged(isConnected)
    }
  }
}
