package taq

import analytics.AnalyticsEvent
import tracking.TrackingEventType

/**
 * The app's analytics queue (TAQ) as the TAQ managers use it: a data layer of values, each
 * persistent or for the next event only, flushed as a view or event, and interaction events.
 */
interface TaqConfig {

    /** The screen the queue reports on, when one is set. */
    val screenName: String?

    /** Stores [values] in the data layer; with [flush] they are sent at once as [flushEvent]. */
    fun trackData(
        values: Map<String, Any?>,
        persistent: Boolean,
        flush: Boolean,
        flushEvent: TrackingEventType = TrackingEventType.VIEW
    )

    /** Sends one interaction event together with the data layer. */
    fun trackInteraction(event: AnalyticsEvent, type: TrackingEventType)

    /** Sends [event] as an interaction of this queue. */
    fun trackEvent(event: AnalyticsEvent) = trackInteraction(event, TrackingEventType.EVENT)
}
