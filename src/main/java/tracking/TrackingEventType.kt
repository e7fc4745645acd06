package tracking

/** The kind of a tracked hit (view, event, ...), under the name the screens' TAQ managers use. */
typealias TrackingEventType = app.tracker.TrackingEventType
