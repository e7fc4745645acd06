package M3

import analytics.AnalyticsEvent
import tracking.TaqConfig
import tracking.eventTracked

/**
 * Short calls the rows and builders use: T stores a data map in the analytics queue, U tracks an
 * event, J fails with the given message when a required value is null.
 */
object a_2 {
    fun T(taq: TaqConfig, data: Map<String, Any?>, persistent: Boolean, flush: Boolean) =
        taq.trackData(data, persistent, flush)

    fun U(taq: TaqConfig, event: AnalyticsEvent) = taq.eventTracked(event)

    fun J(value: Any?, message: String) {
        if (value == null) throw NullPointerException(message)
    }
}
