package app.tracker

/**
 * The analytics queue the TAQ managers hold; `AnalyticsTracker` is the one that exists.
 */
interface TaqConfig
