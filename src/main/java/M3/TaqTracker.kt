/*
 * Makes app.tracking.TaqTracker reachable from package M3 as TaqTracker.
 */
package M3

typealias TaqTracker = app.tracking.TaqTracker
