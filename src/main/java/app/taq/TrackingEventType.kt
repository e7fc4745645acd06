/*
 * Exposes tracking.TrackingEventType to package app.taq as TrackingEventType.
 */
package app.taq

typealias TrackingEventType = tracking.TrackingEventType
