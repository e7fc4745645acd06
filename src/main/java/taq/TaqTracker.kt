package taq

import android.app.Activity
import analytics.AnalyticsEvent
import tracking.TrackingEventType
import java.lang.ref.WeakReference

/**
 * The analytics queue as HomeActivity holds it (it hands the queue its activity), and the calls
 * the screens make on a queue: data-layer values (persistent, flushed as a view) and events.
 */
interface TaqTracker : TaqConfig {

    var activityReference: WeakReference<out Activity>?

    /** Sends [event] as an interaction of this queue. */
    fun trackEvent(event: AnalyticsEvent) = trackInteraction(event, TrackingEventType.EVENT)

    companion object {

        @JvmStatic
        fun trackEvent(taq: TaqConfig, event: AnalyticsEvent) = taq.trackInteraction(event, TrackingEventType.EVENT)

        @JvmStatic
        fun track(taq: TaqConfig, event: AnalyticsEvent) = trackEvent(taq, event)

        @JvmStatic
        fun sendEvent(taq: TaqConfig, event: AnalyticsEvent) = trackEvent(taq, event)

        @JvmStatic
        fun trackMetadata(taq: TaqConfig, values: Map<String, Any?>, shouldEnrich: Boolean, shouldFilter: Boolean) =
            taq.trackData(values, shouldEnrich, shouldFilter)

        @JvmStatic
        fun updatePageProperties(taq: TaqConfig, values: Map<String, Any?>, persistent: Boolean, flush: Boolean) =
            taq.trackData(values, persistent, flush)

        @JvmStatic
        fun setContextData(taq: TaqConfig, values: Map<String, Any?>, persistent: Boolean, flush: Boolean) =
            taq.trackData(values, persistent, flush)

        @JvmStatic
        fun setAttributes(taq: TaqConfig, values: Map<String, Any?>, persistent: Boolean, flush: Boolean) =
            taq.trackData(values, persistent, flush)

        @JvmStatic
        fun setParameters(taq: TaqConfig, values: Map<String, Any?>, persistent: Boolean, flush: Boolean) =
            taq.trackData(values, persistent, flush)

        @JvmStatic
        fun setData(taq: TaqConfig, values: Map<String, Any?>, persistent: Boolean, flush: Boolean) =
            taq.trackData(values, persistent, flush)

        @JvmStatic
        fun sendData(taq: TaqConfig, values: Map<String, Any?>, persistent: Boolean, flush: Boolean) =
            taq.trackData(values, persistent, flush)

        @JvmStatic
        fun trackMap(taq: TaqConfig, values: Map<String, Any?>, persistent: Boolean, flush: Boolean) =
            taq.trackData(values, persistent, flush)

        @JvmStatic
        fun trackState(taq: TaqConfig, values: Map<String, Any?>, persistent: Boolean, flush: Boolean) =
            taq.trackData(values, persistent, flush)
    }
}
