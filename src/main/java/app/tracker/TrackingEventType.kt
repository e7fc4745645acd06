/*
 * Exposes taq.TrackingEventType to package app.tracker under the same simple name.
 */
package app.tracker

typealias TrackingEventType = taq.TrackingEventType
