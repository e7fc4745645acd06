/*
 * Builds the cast handler from the app, the analytics queue config, the remote config handler and
 * the Freewheel cast config. If the handler's constructor throws, it returns a no-op handler
 * instead. Each dependency is fetched through get() and cast to its concrete type before the try
 * block, so a failure while fetching or casting is not caught and leaves get() as an exception.
 */
package nl.raltalin.kijk.di

import n4.b_2
import nl.raltalin.kijk.chromecast.CastHandler
import nl.raltalin.kijk.chromecast.FreewheelChromecastConfig
import nl.raltalin.kijk.chromecast.NoOpCastHandler
import nl.raltalin.kijk.ui.viewmodel.KijkRemoteConfigHandler
import q4.a_2

class `AppModule_ProvideCastManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(
  val module: AppModule,
  val applicationContextProvider: `AppModule_ProvideApplicationContext$Kijk_2_8_2_2025092519__prodReleaseFactory`,
  val taqProvider: a_2<*>,
  val remoteConfigHandlerProvider: a_2<*>,
  val freewheelConfigProvider: `AppModule_ProvideFreewheelConfig$Kijk_2_8_2_2025092519__prodReleaseFactory`,
) : b_2<nl.raltalin.kijk.chromecast.ICastHandler> {
  override fun `get`(): nl.raltalin.kijk.chromecast.ICastHandler {
    // The app is read straight from the context factory's module field rather than through that
    // factory's get().
    val app = applicationContextProvider.module.app
    val taq = taqProvider.get() as taq.TaqConfig
    val remoteConfigHandler = remoteConfigHandlerProvider.get() as KijkRemoteConfigHandler
    val freewheelConfig = freewheelConfigProvider.get() as FreewheelChromecastConfig
    // Only the constructor call is guarded. Throwables that are not Exception subclasses, such as
    // Errors, still propagate out of get().
    return try {
      CastHandler(app, taq, remoteConfigHandler, freewheelConfig)
    } catch (e: Exception) {
      // Fall back to a no-op handler if the cast handler can't be created
      w0.k_2.o(*arrayOf<Any>())
      NoOpCastHandler()
    }
  }
}
