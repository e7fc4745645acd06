package events

/**
 * The analytics event as the player tracker builds it, naming its category and label (the class
 * names those parameters eventContext and nav). Calls without those names still take the class's
 * own constructor, whose value parameter is the narrower type.
 */
fun AnalyticsEvent(name: String, category: String, label: String?, value: Any?): analytics.AnalyticsEvent =
    analytics.AnalyticsEvent(name, category, label, value as String?)
