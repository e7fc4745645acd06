package M3

import analytics.AnalyticsEvent
import tracking.TaqConfig

/**
 * Short calls the rows and builders use: T tracks a data map, U an event (both through
 * TaqTracker), J fails with the given message when a required value is null.
 */
object a_2 {
    fun T(taq: TaqConfig, data: Map<String, Any?>, persistent: Boolean, sendNow: Boolean) =
        TaqTracker.trackMap(taq, data, persistent, sendNow)

    fun U(taq: TaqConfig, event: AnalyticsEvent) = TaqTracker.trackEvent(taq, event)

    fun J(value: Any?, message: String) {
        if (value == null) throw NullPointerException(message)
    }
}
