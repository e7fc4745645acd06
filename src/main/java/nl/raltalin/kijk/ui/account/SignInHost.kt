package nl.raltalin.kijk.ui.account

import java.net.URI

/**
 * The sign-in or profile page URL to load: as the code names it, or, when the system property kijk.backend.url
 * is set (a local stand-in of the backend), with that base in place of its scheme and host.
 */
internal fun signInUrl(url: String): String {
    val backend = System.getProperty("kijk.backend.url") ?: return url
    val authority = URI(url).rawAuthority
    return backend.trimEnd('/') + url.substring(url.indexOf(authority) + authority.length)
}
