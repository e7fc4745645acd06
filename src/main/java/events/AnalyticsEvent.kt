package events

/** The analytics event the watchlist and the player report: the one the analytics tracker takes. */
typealias AnalyticsEvent = app.model.AnalyticsEvent
