package nl.raltalin.kijk.api

import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * The host setting: when the Java system property kijk.backend.url is set, every base URL the
 * API builders use gets that URL's scheme, host and port; the URLs in the code stay the defaults.
 */
object BackendHost {
    const val PROPERTY = "kijk.backend.url"

    fun resolve(url: String): String {
        val backend = System.getProperty(PROPERTY)?.takeIf { it.isNotBlank() } ?: return url
        val target = backend.toHttpUrl()
        return url.toHttpUrl().newBuilder()
            .scheme(target.scheme)
            .host(target.host)
            .port(target.port)
            .build()
            .toString()
    }
}
