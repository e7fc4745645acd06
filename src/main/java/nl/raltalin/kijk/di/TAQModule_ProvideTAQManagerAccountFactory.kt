/*
 * Supplies a TAQManagerAccount built from the TaqConfig provider's value cast to AnalyticsTracker.
 * A value that is not an AnalyticsTracker throws ClassCastException.
 */
package nl.raltalin.kijk.di

import W3.TaqConfig
import app.analytics.AnalyticsTracker
import dagger.internal.Factory
import javax.inject.Provider
import nl.raltalin.kijk.ui.account.TAQManagerAccount

class TAQModule_ProvideTAQManagerAccountFactory(
  val taqModule: TAQModule,
  val taqProvider: Provider<TaqConfig>
) : Factory<TAQManagerAccount> {
  override fun get(): TAQManagerAccount {
    val taq = taqProvider.get()
    return TAQManagerAccount(taq as AnalyticsTracker)
  }
}
