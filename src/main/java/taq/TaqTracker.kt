/*
 * Gives Java callers static entry points onto an analytics queue. Each companion helper takes the
 * TaqConfig as an argument and forwards to it, so it works on any TaqConfig, not only a
 * TaqTracker. Event helpers end in trackInteraction with EVENT. Data helpers call trackData with
 * flushEvent left at its VIEW default, so a flushed batch goes out as a page view.
 */
package taq

import analytics.AnalyticsEvent
import tracking.TrackingEventType

/**
 * An analytics queue as the screens name it, and the calls they make on one: data-layer values
 * (persistent, flushed as a view) and interaction events.
 */
interface TaqTracker : TaqConfig {

    companion object {
        /**
         * JvmStatic lets Java call each helper as TaqTracker.name(taq, ...), without going through
         * Companion.
         */
        @JvmStatic
        fun trackEvent(taq: TaqConfig, event: AnalyticsEvent) = taq.trackInteraction(event, TrackingEventType.EVENT)

        /**
         * track and sendEvent both go through trackEvent, so all three send the same EVENT
         * interaction.
         */
        @JvmStatic
        fun track(taq: TaqConfig, event: AnalyticsEvent) = trackEvent(taq, event)

        @JvmStatic
        fun sendEvent(taq: TaqConfig, event: AnalyticsEvent) = trackEvent(taq, event)

        /**
         * shouldEnrich is passed on as persistent and shouldFilter as flush.
         */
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
