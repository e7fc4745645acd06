package X3

/** The app's analytics queue, as the component builds it. */
typealias b_2 = app.analytics.AnalyticsTracker
