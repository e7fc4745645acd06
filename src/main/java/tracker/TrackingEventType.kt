package tracker

/** The kind of hit a tracked call flushes. */
typealias TrackingEventType = app.tracker.TrackingEventType
