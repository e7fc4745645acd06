/*
 * Returns the application's default SharedPreferences, looked up through PreferenceManager with
 * the Context that the module holds.
 */
package nl.raltalin.kijk.di

import android.content.SharedPreferences
import android.preference.PreferenceManager
import dagger.internal.Factory

class DataModule_ProvidesSharedPreferencesFactory(
  val module: DataModule
) : Factory<SharedPreferences> {
  override fun get(): SharedPreferences {
    return PreferenceManager.getDefaultSharedPreferences(module.context)
  }
}
