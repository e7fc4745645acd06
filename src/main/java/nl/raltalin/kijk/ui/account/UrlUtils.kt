/*
 * Fixed web page addresses for the account menu's policy pages.
 */
package nl.raltalin.kijk.ui.account

/** The web pages the account menu opens. */
object UrlUtils {
    /**
     * These are const, so the values are inlined into callers at compile time.
     */
    const val PRIVACY_POLICY_URL = "https://www.videoportal.example/privacy"
    const val COOKIE_POLICY_URL = "https://www.videoportal.example/cookies"
    const val KIJK_SBS_TERMS_URL = "https://www.videoportal.example/gebruiksvoorwaarden"
    const val KIJK_ACCESSIBILITY_URL = "https://www.videoportal.example/toegankelijkheid"
}
