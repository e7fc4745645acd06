/*
 * Supplies a LocalBroadcastManager by resolving the application context from its provider and
 * asking LocalBroadcastManager.getInstance for the shared, process-wide instance bound to that
 * context.
 */
package nl.raltalin.kijk.di

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import dagger.internal.Factory

class DataModule_ProvideLocalBroadcastManagerFactory(
  val module: DataModule,
  val applicationContextProvider: AppModule_ProvideApplicationContextFactory
) : Factory<LocalBroadcastManager> {
  override fun get(): LocalBroadcastManager {
    val applicationContext: Context = applicationContextProvider.get()
    return LocalBroadcastManager.getInstance(applicationContext)
  }
}
