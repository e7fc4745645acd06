/*
 * Builds Conviva ad analytics linked to a video analytics instance. The video analytics comes from
 * the video analytics provider and is cast to ConvivaVideoAnalytics, then passed with the module's
 * context to ConvivaAnalytics.buildAdAnalytics. The ad analytics therefore depends on that
 * provider succeeding first.
 */
package nl.raltalin.kijk.di

import com.conviva.sdk.ConvivaAnalytics
import com.conviva.sdk.ConvivaVideoAnalytics
import n4.b_2

class ConvivaModule_ProvideConvivaAdAnalyticsFactory(
  val module: ConvivaModule,
  val videoAnalyticsProvider: b_2<*>,
) : b_2<com.conviva.sdk.ConvivaAdAnalytics> {
  override fun `get`(): com.conviva.sdk.ConvivaAdAnalytics {
    val videoAnalytics = videoAnalyticsProvider.get() as ConvivaVideoAnalytics
    return ConvivaAnalytics.buildAdAnalytics(module.context, videoAnalytics)
  }
}
