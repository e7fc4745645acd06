/*
 * Exposes tracking.TrackingEventType to package W3 under the same simple name.
 */
package W3

typealias TrackingEventType = tracking.TrackingEventType
