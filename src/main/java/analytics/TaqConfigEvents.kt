package analytics

import app.analytics.AnalyticsTracker
import app.model.AnalyticsEvent
import app.tracker.TaqConfig
import app.tracker.TrackingEventType

/** Sends an interaction event through the tracker behind this configuration. */
fun TaqConfig.sendEvent(event: AnalyticsEvent) {
    (this as AnalyticsTracker).trackInteraction(event, TrackingEventType.EVENT)
}

/** Puts values in the tracker's data layer; a flush sends them with a view hit. */
fun TaqConfig.trackData(values: Map<String, Any?>, persistent: Boolean, flush: Boolean) {
    (this as AnalyticsTracker).trackData(values, persistent, flush, TrackingEventType.VIEW)
}
