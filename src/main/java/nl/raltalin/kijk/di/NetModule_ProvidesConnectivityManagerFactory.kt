/*
 * Looks up the system ConnectivityManager from the application context. The cast throws if
 * getSystemService returns null or another type.
 */
package nl.raltalin.kijk.di

import android.content.Context
import android.net.ConnectivityManager
import dagger.internal.Factory

class NetModule_ProvidesConnectivityManagerFactory(
  val module: NetModule,
  val applicationContextProvider: AppModule_ProvideApplicationContextFactory
) : Factory<ConnectivityManager> {
  override fun get(): ConnectivityManager {
    val applicationContext: Context = applicationContextProvider.get()
    return applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
  }
}
