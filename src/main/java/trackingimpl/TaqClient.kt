/*
 * Names app.analytics.AnalyticsTracker, the type trackingext casts TaqConfig to, as TaqClient.
 */
package trackingimpl

typealias TaqClient = app.analytics.AnalyticsTracker
