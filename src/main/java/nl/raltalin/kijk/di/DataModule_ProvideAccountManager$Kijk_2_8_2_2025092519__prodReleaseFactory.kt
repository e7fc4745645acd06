/*
 * Creates the account manager from the SSO HTTP API, the session manager and the secure
 * preferences. Each is fetched through get() and cast to its concrete type, in the same order as
 * the constructor's arguments.
 */
package nl.raltalin.kijk.di

import n4.b_2
import nl.raltalin.kijk.api.http.sso.SSOHttpApi
import nl.raltalin.kijk.manager.AccountManager
import nl.raltalin.kijk.manager.SessionManager
import nl.raltalin.kijk.util.SecurePreferences
import q4.a_2

class `DataModule_ProvideAccountManager$Kijk_2_8_2_2025092519__prodReleaseFactory`(
  val ssoApiProvider: b_2<*>,
  val dataModule: DataModule,
  val sessionManagerProvider: a_2<*>,
  val securePreferencesProvider: a_2<*>,
) : b_2<AccountManager> {
  override fun `get`(): AccountManager {
    val ssoApi = ssoApiProvider.get() as SSOHttpApi
    val sessionManager = sessionManagerProvider.get() as SessionManager
    val securePreferences = securePreferencesProvider.get() as SecurePreferences
    return AccountManager(ssoApi, sessionManager, securePreferences)
  }
}
