/*
 * Names app.analytics.AnalyticsTracker TaqClient for code in app.taq.client.
 */
package app.taq.client

typealias TaqClient = app.analytics.AnalyticsTracker
