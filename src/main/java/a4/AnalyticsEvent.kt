/*
 * Exposes analytics.AnalyticsEvent to package a4 under the same simple name.
 */
package a4

typealias AnalyticsEvent = analytics.AnalyticsEvent
