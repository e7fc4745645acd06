package tracking

/**
 * What a flush of the analytics queue's data layer reports: an interaction event, a page view or
 * a video event.
 */
enum class TrackingEventType(val label: String) {
    EVENT("event"),
    VIEW("view"),
    VIDEO("video")
}
