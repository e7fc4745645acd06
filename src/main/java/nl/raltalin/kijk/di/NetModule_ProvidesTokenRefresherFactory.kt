/*
 * Creates a new TokenRefresher on each get() from the AccountManager provider and the values
 * resolved from coroutineScopeProvider and localBroadcastManagerProvider.
 */
package nl.raltalin.kijk.di

import P4.B_2
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import dagger.internal.Factory
import javax.inject.Provider
import nl.raltalin.kijk.api.interceptors.TokenRefresher
import nl.raltalin.kijk.manager.AccountManager

class NetModule_ProvidesTokenRefresherFactory(
  val module: NetModule,
  val accountManagerProvider: Provider<AccountManager>,
  val coroutineScopeProvider: Provider<B_2>,
  val localBroadcastManagerProvider: Provider<LocalBroadcastManager>
) : Factory<TokenRefresher> {
  override fun get(): TokenRefresher {
    // Only these two providers are resolved during the call, so their values are obtained when the
    // TokenRefresher is created rather than later.
    val coroutineScope = coroutineScopeProvider.get()
    val localBroadcastManager = localBroadcastManagerProvider.get()
    // The account manager provider itself is handed over, it is not resolved here
    return TokenRefresher(accountManagerProvider, coroutineScope, localBroadcastManager)
  }
}
