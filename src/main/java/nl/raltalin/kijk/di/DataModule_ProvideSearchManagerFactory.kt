/*
 * Produces a SearchManager from the API client, the local broadcast manager and the connectivity
 * manager, each resolved from its provider when get() is called.
 */
package nl.raltalin.kijk.di

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import dagger.internal.Factory
import javax.inject.Provider
import nl.raltalin.kijk.api.apollo.KijkApi
import nl.raltalin.kijk.manager.KijkConnectivityManger
import nl.raltalin.kijk.manager.SearchManager

class DataModule_ProvideSearchManagerFactory(
  val module: DataModule,
  val apiProvider: Provider<KijkApi>,
  val localBroadcastManagerProvider: Provider<LocalBroadcastManager>,
  val connectivityManagerProvider: Provider<KijkConnectivityManger>
) : Factory<SearchManager> {
  override fun get(): SearchManager {
    val api = apiProvider.get()
    val localBroadcastManager = localBroadcastManagerProvider.get()
    val connectivityManager = connectivityManagerProvider.get()
    // A new SearchManager is constructed on every call, with the three resolved values passed
    // positionally in that order.
    return SearchManager(
        api,
        localBroadcastManager,
        connectivityManager)
  }
}
