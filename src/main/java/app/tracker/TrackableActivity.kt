package app.tracker

/**
 * An activity the analytics tracker may mirror its events for (`AnalyticsTracker.activityRef`).
 */
interface TrackableActivity
