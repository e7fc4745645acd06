package tracking

import analytics.AnalyticsEvent

/** Stores section values in the data layer of the queue, for the next event. */
fun TaqConfig.updateSectionData(values: Map<String, Any?>, notify: Boolean, resetSectionIndexes: Boolean) =
    trackData(values, notify, resetSectionIndexes)

/** Sends [event] as an interaction of the queue. */
fun TaqConfig.eventTracked(event: AnalyticsEvent) = trackInteraction(event, TrackingEventType.EVENT)
