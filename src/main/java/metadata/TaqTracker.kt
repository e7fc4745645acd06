package metadata

/** The analytics queue's tracker calls under the name Tracker uses. */
typealias TaqTracker = taq.TaqTracker
