package analytics

/**
 * One interaction for the analytics queue: event name, category (the event's context), label
 * and an optional value.
 */
class AnalyticsEvent(eventName: String, eventContext: String, nav: String?, val value: String?) {
    val name: String = eventName
    val category: String = eventContext
    val label: String? = nav
}
