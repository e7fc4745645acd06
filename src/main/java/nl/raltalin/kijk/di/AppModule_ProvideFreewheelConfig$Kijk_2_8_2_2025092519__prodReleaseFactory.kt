/*
 * Assembles the Freewheel cast config from the analytics queue config, the remote config handler
 * and the app preferences. Each dependency comes from get() on its provider field and is cast to
 * its concrete type. A null, or a value of another type, makes the cast throw, and that exception
 * leaves get() uncaught.
 */
package nl.raltalin.kijk.di

import n4.b_2
import nl.raltalin.kijk.chromecast.FreewheelChromecastConfig
import nl.raltalin.kijk.common.AppPreferences
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import q4.a_2

class `AppModule_ProvideFreewheelConfig$Kijk_2_8_2_2025092519__prodReleaseFactory`(
  val module: AppModule,
  val taqProvider: a_2<*>,
  val remoteConfigHandlerProvider: a_2<*>,
  val appPreferencesProvider: a_2<*>,
) : b_2<nl.raltalin.kijk.chromecast.FreewheelChromecastConfig> {
  override fun `get`(): nl.raltalin.kijk.chromecast.FreewheelChromecastConfig {
    val taq = taqProvider.get() as taq.TaqConfig
    val remoteConfigHandler = remoteConfigHandlerProvider.get() as KijkRemoteConfigHandler
    val appPreferences = appPreferencesProvider.get() as AppPreferences
    return FreewheelChromecastConfig(taq, remoteConfigHandler, appPreferences)
  }
}
