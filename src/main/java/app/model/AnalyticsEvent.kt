/*
 * Brings analytics.AnalyticsEvent into package app.model under its own name.
 */
package app.model

typealias AnalyticsEvent = analytics.AnalyticsEvent
