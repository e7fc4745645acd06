/*
 * Produces a ProfileManager from the API, the local broadcast manager and the connectivity
 * manager, resolving all three from their providers inside get().
 */
package nl.raltalin.kijk.di

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import dagger.internal.Factory
import javax.inject.Provider
import nl.raltalin.kijk.api.apollo.KijkApi
import nl.raltalin.kijk.manager.KijkConnectivityManger
import nl.raltalin.kijk.manager.ProfileManager

class DataModule_ProvideProfileManagerFactory(
  val authApiProvider: Factory<KijkApi>,
  val module: DataModule,
  val localBroadcastManagerProvider: Provider<LocalBroadcastManager>,
  val connectivityManagerProvider: Provider<KijkConnectivityManger>
) : Factory<ProfileManager> {
  /**
   * Each call constructs a new ProfileManager. The API comes from authApiProvider, which is
   * declared as a Dagger Factory instead of a plain Provider, though only get() is used on it.
   */
  override fun get(): ProfileManager {
    val authApi = authApiProvider.get()
    val localBroadcastManager = localBroadcastManagerProvider.get()
    val connectivityManager = connectivityManagerProvider.get()
    return ProfileManager(
        authApi,
        localBroadcastManager,
        connectivityManager)
  }
}
