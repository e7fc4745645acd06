package nl.raltalin.kijk.consent

/** The consent SDK's event listener is named so by LaunchActivity. */
typealias OneTrustEventsListener = OneTrustEventListener
