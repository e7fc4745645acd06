package W3

/** The app's analytics queue under the name the player, cast and DI code use. */
typealias b_2 = taq.TaqConfig
