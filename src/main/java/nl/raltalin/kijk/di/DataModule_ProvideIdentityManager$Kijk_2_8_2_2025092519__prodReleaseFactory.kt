/*
 * Creates the session manager from the app preferences, the secure preferences and the analytics
 * queue config.
 */
package nl.raltalin.kijk.di

import n4.b_2
import nl.raltalin.kijk.common.AppPreferences
import nl.raltalin.kijk.manager.SessionManager
import nl.raltalin.kijk.util.SecurePreferences
import q4.a_2

class `DataModule_ProvideIdentityManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(
  val securePreferencesProvider: b_2<*>,
  val dataModule: DataModule,
  val appPreferencesProvider: a_2<*>,
  val taqProvider: a_2<*>,
) : b_2<SessionManager> {
  override fun `get`(): SessionManager {
    // The app preferences are fetched before the secure preferences, although the secure
    // preferences provider is the first constructor field.
    val appPreferences = appPreferencesProvider.get() as AppPreferences
    val securePreferences = securePreferencesProvider.get() as SecurePreferences
    val taq = taqProvider.get() as taq.TaqConfig
    return SessionManager(appPreferences, securePreferences, taq)
  }
}
