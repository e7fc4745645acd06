package app.model

/**
 * One interaction for the analytics data layer: event_name, event_category, event_label and event_value.
 */
class AnalyticsEvent(val name: String, val category: String, val label: String, val value: Any?)
