package taq

/** The tracker behind TaqConfig that keeps the data layer (trackData). */
typealias AnalyticsTrackerImpl = app.analytics.AnalyticsTracker
