package tracking

import M3.TaqTracker
import analytics.AnalyticsEvent

/** Tracks a data map for this configuration, as the editorial rows call it. */
fun TaqConfig.recordManualView(data: Map<String, Any?>, persistent: Boolean, sendNow: Boolean) =
    TaqTracker.trackMap(this, data, persistent, sendNow)

/** Tracks an event for this configuration, as the editorial rows call it. */
fun TaqConfig.track2(event: AnalyticsEvent) = TaqTracker.trackEvent(this, event)
