/*
 * Creates the remote config manager from the app, the Kijk HTTP API and the app preferences.
 */
package nl.raltalin.kijk.di

import n4.b_2
import nl.raltalin.kijk.api.http.kijk.KijkHttpApi
import nl.raltalin.kijk.common.AppPreferences
import nl.raltalin.kijk.manager.KijkRemoteConfigManager
import q4.a_2

class `AppModule_ProvideKijkRemoteConfigManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(
  val module: AppModule,
  val applicationContextProvider: `AppModule_ProvideApplicationContext$Kijk_2_8_2_2025092519__prodReleaseFactory`,
  val httpApiProvider: b_2<*>,
  val appPreferencesProvider: a_2<*>,
) : b_2<KijkRemoteConfigManager> {
  override fun `get`(): KijkRemoteConfigManager {
    // The app is taken from the context factory's module field instead of calling that factory's
    // get().
    val app = applicationContextProvider.module.app
    // If the HTTP API provider gives back anything other than a KijkHttpApi, the cast throws here
    // and no manager is built.
    val httpApi = httpApiProvider.get() as KijkHttpApi
    val appPreferences = appPreferencesProvider.get() as AppPreferences
    return KijkRemoteConfigManager(app, httpApi, appPreferences)
  }
}
