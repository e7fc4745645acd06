/*
 * Wraps SharedPreferences in an AppPreferences, taking the preferences from its factory and the
 * Context directly from the module's context property.
 */
package nl.raltalin.kijk.di

import android.content.SharedPreferences
import dagger.internal.Factory
import nl.raltalin.kijk.common.AppPreferences

class DataModule_ProvidesAppPreferencesFactory(
  val module: DataModule,
  val preferencesProvider: Factory<SharedPreferences>
) : Factory<AppPreferences> {
  override fun get(): AppPreferences {
    val preferences = preferencesProvider.get()
    return AppPreferences(module.context, preferences)
  }
}
