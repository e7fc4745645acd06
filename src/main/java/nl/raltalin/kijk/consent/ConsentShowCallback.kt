package nl.raltalin.kijk.consent

/** The start callback of the consent SDK is named so by LaunchActivity. */
typealias ConsentShowCallback = OneTrustConsentCallback
