/*
 * taq.TaqTracker under package tracking, beside that package's TaqConfig alias.
 */
package tracking

typealias TaqTracker = taq.TaqTracker
