/*
 * The interaction event type analytics.AnalyticsEvent, named inside package trackingevents.
 */
package trackingevents

typealias AnalyticsEvent = analytics.AnalyticsEvent
