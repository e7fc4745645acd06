/*
 * Builds Conviva video analytics from the module's context through ConvivaAnalytics on each get()
 * call.
 */
package nl.raltalin.kijk.di

import com.conviva.sdk.ConvivaAnalytics
import n4.b_2

class ConvivaModule_ProvideConvivaVideoAnalyticsFactory(
  val module: ConvivaModule,
) : b_2<com.conviva.sdk.ConvivaVideoAnalytics> {
  override fun `get`(): com.conviva.sdk.ConvivaVideoAnalytics = ConvivaAnalytics.buildVideoAnalytics(module.context)
}
