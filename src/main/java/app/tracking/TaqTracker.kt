/*
 * Forwards screen tracking calls to the TaqConfig extension functions: trackState and
 * setContextData are aliases of sendData, and trackEvent is an alias of sendEvent.
 */
package app.tracking

import analytics.AnalyticsEvent
import taqconfig.TaqConfig
import trackingext.sendEvent
import trackingext.trackData

/**
 * The screens' calls into the tracker: data for the next event, and interaction events.
 */
object TaqTracker {

    /**
     * The persistent and flush flags pass to trackData unchanged.
     */
    fun sendData(taq: TaqConfig, values: Map<String, Any?>, persistent: Boolean, flush: Boolean) =
        taq.trackData(values, persistent, flush)

    fun sendEvent(taq: TaqConfig, event: AnalyticsEvent) = taq.sendEvent(event)

    fun trackState(taq: TaqConfig, values: Map<String, Any?>, persistent: Boolean, flush: Boolean) =
        sendData(taq, values, persistent, flush)

    fun setContextData(taq: TaqConfig, values: Map<String, Any?>, persistent: Boolean, flush: Boolean) =
        sendData(taq, values, persistent, flush)

    fun trackEvent(taq: TaqConfig, event: AnalyticsEvent) = sendEvent(taq, event)
}
