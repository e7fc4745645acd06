/*
 * Supplies a TAQManagerActivity built directly from the TaqConfig its provider returns, creating a
 * new instance on every get() call.
 */
package nl.raltalin.kijk.di

import W3.TaqConfig
import dagger.internal.Factory
import javax.inject.Provider
import nl.raltalin.kijk.ui.activity.TAQManagerActivity

class TAQModule_ProvideTAQManagerActivityFactory(
  val taqModule: TAQModule,
  val taqProvider: Provider<TaqConfig>
) : Factory<TAQManagerActivity> {
  override fun get(): TAQManagerActivity {
    val taq = taqProvider.get()
    return TAQManagerActivity(taq)
  }
}
