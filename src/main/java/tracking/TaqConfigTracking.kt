package tracking

import analytics.AnalyticsEvent

/** Stores [data] in the analytics queue, as the editorial rows call it. */
fun TaqConfig.recordManualView(data: Map<String, Any?>, persistent: Boolean, flush: Boolean) =
    trackData(data, persistent, flush)

/** Tracks an interaction event, as the editorial rows call it. */
fun TaqConfig.track2(event: AnalyticsEvent) = eventTracked(event)
