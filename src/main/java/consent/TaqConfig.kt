package consent

/** The app's analytics queue under the name CastHandler uses. */
typealias TaqConfig = taq.TaqConfig
