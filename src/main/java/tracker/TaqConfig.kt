package tracker

/** The tracker configuration a TAQ manager is built with. */
typealias TaqConfig = app.tracker.TaqConfig
