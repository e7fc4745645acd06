package W3

/** The kind of a flush of the analytics queue, under the name TAQManagerContinueWatching and TAQManagerClips use. */
typealias d = tracking.TrackingEventType
