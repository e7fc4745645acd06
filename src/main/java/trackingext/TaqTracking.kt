package trackingext

import analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import taqconfig.TaqConfig
import tracking.TrackingEventType

/**
 * Puts the values in the tracker's data layer; with flush they go out at once, otherwise with the
 * next event.
 */
fun TaqConfig.trackData(values: Map<String, Any?>, persistent: Boolean, flush: Boolean) {
    (this as AnalyticsTracker).trackData(values, persistent, flush, TrackingEventType.EVENT)
}

/**
 * Sends an interaction event (name, category, label, value).
 */
fun TaqConfig.sendEvent(event: AnalyticsEvent) {
    (this as AnalyticsTracker).trackInteraction(event, TrackingEventType.EVENT)
}
