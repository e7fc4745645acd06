/*
 * app.tracking.TaqTracker under the name TaqTracker in package trackinghelpers.
 */
package trackinghelpers

typealias TaqTracker = app.tracking.TaqTracker
