/*
 * Lets the taq package use tracking.TrackingEventType (event, view, video) unqualified.
 */
package taq

typealias TrackingEventType = tracking.TrackingEventType
