/*
 * Builds a production analytics tracker for the module's app and returns it as the analytics queue
 * config, with its flush state marked as added.
 */
package nl.raltalin.kijk.di

import app.analytics.AnalyticsTracker
import n4.b_2

class `AppModule_ProvideTalpaAnalyticsQueue$Kijk_2_8_2_2025092519__prodReleaseFactory`(
  val module: AppModule,
) : b_2<taq.TaqConfig> {
  override fun `get`(): taq.TaqConfig {
    // The environment is read before the local app is declared, because from that point on the
    // name app refers to the local and not to the app package.
    val environment = app.tracker.Environment.PROD
    val app = module.app
    val queue = AnalyticsTracker(app, environment, "YOUR_TEALIUM_ACCOUNT", "YOUR_TEALIUM_PROFILE")
    // Each tracker that get() returns already has isAdded set to true.
    queue.flushState.isAdded = true
    return queue
  }
}
