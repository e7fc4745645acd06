/*
 * Creates a PlayerManager from the API client, the local broadcast manager, the connectivity
 * manager and an OkHttpClient, each resolved from its provider when get() runs.
 */
package nl.raltalin.kijk.di

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import dagger.internal.Factory
import javax.inject.Provider
import nl.raltalin.kijk.api.apollo.KijkApi
import nl.raltalin.kijk.manager.KijkConnectivityManger
import nl.raltalin.kijk.manager.PlayerManager
import okhttp3.OkHttpClient

class DataModule_ProvidePlayerConfigManagerFactory(
  val module: DataModule,
  val apiProvider: Provider<KijkApi>,
  val localBroadcastManagerProvider: Provider<LocalBroadcastManager>,
  val connectivityManagerProvider: Provider<KijkConnectivityManger>,
  val okHttpClientProvider: Provider<OkHttpClient>
) : Factory<PlayerManager> {
  override fun get(): PlayerManager {
    val api = apiProvider.get()
    val localBroadcastManager = localBroadcastManagerProvider.get()
    val connectivityManager = connectivityManagerProvider.get()
    val okHttpClient = okHttpClientProvider.get()
    // A fresh PlayerManager is built on every call, with the four arguments passed in the order
    // they were resolved above.
    return PlayerManager(
        api,
        localBroadcastManager,
        connectivityManager,
        okHttpClient)
  }
}
