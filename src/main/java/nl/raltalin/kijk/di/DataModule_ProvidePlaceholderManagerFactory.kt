/*
 * Builds a PlaceholderManager on each get() call by pulling seven dependencies from their
 * providers and passing them to its constructor in a fixed order.
 */
package nl.raltalin.kijk.di

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import dagger.internal.Factory
import javax.inject.Provider
import nl.raltalin.kijk.api.apollo.KijkApi
import nl.raltalin.kijk.manager.FilmsManager
import nl.raltalin.kijk.manager.FormatManager
import nl.raltalin.kijk.manager.KijkConnectivityManger
import nl.raltalin.kijk.manager.KijkRemoteConfigManager
import nl.raltalin.kijk.manager.PlaceholderManager
import nl.raltalin.kijk.manager.ProfileManager

class DataModule_ProvidePlaceholderManagerFactory(
  val module: DataModule,
  val apiProvider: Provider<KijkApi>,
  val localBroadcastManagerProvider: Provider<LocalBroadcastManager>,
  val connectivityManagerProvider: Provider<KijkConnectivityManger>,
  val formatManagerProvider: Provider<FormatManager>,
  val profileManagerProvider: Provider<ProfileManager>,
  val filmsManagerProvider: Provider<FilmsManager>,
  val remoteConfigManagerProvider: Provider<KijkRemoteConfigManager>
) : Factory<PlaceholderManager> {
  /**
   * Each provider is asked once per call, so whether these dependencies are shared or fresh
   * depends on how their providers are bound. The PlaceholderManager itself is new every time.
   */
  override fun get(): PlaceholderManager {
    val api = apiProvider.get()
    val localBroadcastManager = localBroadcastManagerProvider.get()
    val connectivityManager = connectivityManagerProvider.get()
    val formatManager = formatManagerProvider.get()
    val profileManager = profileManagerProvider.get()
    val filmsManager = filmsManagerProvider.get()
    val remoteConfigManager = remoteConfigManagerProvider.get()
    // Arguments are positional and follow the constructor's order: API, broadcast manager,
    // connectivity, format, profile, films, then remote config.
    return PlaceholderManager(
        api,
        localBroadcastManager,
        connectivityManager,
        formatManager,
        profileManager,
        filmsManager,
        remoteConfigManager)
  }
}
