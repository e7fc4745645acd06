/*
 * Exposes analytics.AnalyticsEvent to package event under the same simple name.
 */
package event

typealias AnalyticsEvent = analytics.AnalyticsEvent
