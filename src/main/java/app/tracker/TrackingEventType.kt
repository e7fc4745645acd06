package app.tracker

/**
 * Kind of a tracked call; the label names it when no screen title does.
 */
enum class TrackingEventType(val label: String) {
  EVENT("event"),
  VIEW("view"),
  VIDEO("video")
}
