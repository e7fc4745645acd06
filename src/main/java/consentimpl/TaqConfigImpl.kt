package consentimpl

/** The analytics queue's own class under the name CastHandler uses. */
typealias TaqConfigImpl = app.analytics.AnalyticsTracker
