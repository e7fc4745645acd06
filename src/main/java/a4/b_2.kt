package a4

/** A tracked analytics event (action, category, label, value), under the name the home rows build it with. */
typealias b_2 = analytics.AnalyticsEvent
