package app.tracker

typealias TrackingEventType = tracking.TrackingEventType
