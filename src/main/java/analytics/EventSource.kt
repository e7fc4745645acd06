/*
 * Lets package analytics refer to its AnalyticsEvent class as EventSource.
 */
package analytics

typealias EventSource = AnalyticsEvent
