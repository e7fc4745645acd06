/*
 * Creates the remote config handler from the remote config manager, the app preferences, the asset
 * manager and the connectivity manager, fetched in that order and cast before the constructor
 * runs.
 */
package nl.raltalin.kijk.di

import android.content.res.AssetManager
import n4.b_2
import nl.raltalin.kijk.common.AppPreferences
import nl.raltalin.kijk.manager.KijkConnectivityManger
import nl.raltalin.kijk.manager.KijkRemoteConfigManager
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import q4.a_2

class `AppModule_ProvideKijkRemoteConfigHandler$Kijk_2_8_2_2025092519__prodReleaseFactory`(
  val module: AppModule,
  val remoteConfigManagerProvider: a_2<*>,
  val appPreferencesProvider: a_2<*>,
  val assetManagerProvider: a_2<*>,
  val connectivityManagerProvider: b_2<*>,
) : b_2<KijkRemoteConfigHandler> {
  override fun `get`(): KijkRemoteConfigHandler {
    val remoteConfigManager = remoteConfigManagerProvider.get() as KijkRemoteConfigManager
    val appPreferences = appPreferencesProvider.get() as AppPreferences
    val assetManager = assetManagerProvider.get() as AssetManager
    // The connectivity dependency is declared as b_2 rather than a_2 like the others, but it is
    // read the same way, through get() followed by a cast.
    val connectivityManager = connectivityManagerProvider.get() as KijkConnectivityManger
    // Arguments are passed by position in the order they were fetched, so a change to the
    // constructor's parameter order needs this call changed with it.
    return KijkRemoteConfigHandler(remoteConfigManager, appPreferences, assetManager,
        connectivityManager)
  }
}
