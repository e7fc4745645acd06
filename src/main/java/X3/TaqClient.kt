/*
 * Names app.analytics.AnalyticsTracker TaqClient for code in package X3.
 */
package X3

typealias TaqClient = app.analytics.AnalyticsTracker
