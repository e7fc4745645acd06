package nl.raltalin.kijk.api.http.sso

/**
 * Holds the Retrofit service of the SSO host; the builder sets it.
 */
class SSOHttpApi {
    var service: SSOService? = null
}
