/*
 * Builds the app's KijkConnectivityManger from the application context and the local broadcast
 * manager. Both are resolved from their providers on each get() call, and a new instance is
 * returned every time.
 */
package nl.raltalin.kijk.di

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import dagger.internal.Factory
import nl.raltalin.kijk.manager.KijkConnectivityManger

class NetModule_ProvidesMyConnectivityManagerFactory(
  val module: NetModule,
  val applicationContextProvider: AppModule_ProvideApplicationContextFactory,
  val localBroadcastManagerProvider: Factory<LocalBroadcastManager>
) : Factory<KijkConnectivityManger> {
  override fun get(): KijkConnectivityManger {
    val applicationContext: Context = applicationContextProvider.get()
    val localBroadcastManager = localBroadcastManagerProvider.get()
    return KijkConnectivityManger(applicationContext, localBroadcastManager)
  }
}
