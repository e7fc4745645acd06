package X3

typealias b_2 = app.analytics.AnalyticsTracker
