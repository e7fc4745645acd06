package nl.raltalin.kijk.ui.account

import analytics.AnalyticsEvent
import taq.TaqConfig
import tracking.TrackingEventType

/** The queue's calls under the names the account screen's click callback uses. */
internal fun TaqConfig.addData(values: Map<String, Any?>, persistent: Boolean, flush: Boolean) =
    trackData(values, persistent, flush)

internal fun TaqConfig.trackTaqEvent(event: AnalyticsEvent) = trackInteraction(event, TrackingEventType.EVENT)
