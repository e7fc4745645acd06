package nl.raltalin.kijk.api.http.kijk

/**
 * Holds the Retrofit service of the static remote-config host; the builder sets it.
 */
class KijkHttpApi {
    var service: KijkService? = null
}
