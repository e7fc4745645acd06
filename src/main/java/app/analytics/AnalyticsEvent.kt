/*
 * Brings analytics.AnalyticsEvent into package app.analytics under its own name.
 */
package app.analytics

typealias AnalyticsEvent = analytics.AnalyticsEvent
