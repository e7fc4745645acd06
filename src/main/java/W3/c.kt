package W3

/** The analytics queue's environment (PROD for this build). */
typealias c = app.tracker.Environment
