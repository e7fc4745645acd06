/*
 * taq.TaqTracker, the queue with static forwarding helpers, named in taqtracking.
 */
package taqtracking

typealias TaqTracker = taq.TaqTracker
