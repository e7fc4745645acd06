package nl.raltalin.kijk.manager

import nl.raltalin.kijk.api.BackendHost
import nl.raltalin.kijk.api.apollo.KijkApi
import nl.raltalin.kijk.api.apollo.KijkApiBuilder
import okhttp3.OkHttpClient

/** Starts the backend stand-in once and builds the app's KijkApi the way its factory does. */
object TestBackend {
    val baseUrl: String by lazy {
        backend.BackendServer.start(0).also { System.setProperty(BackendHost.PROPERTY, it) }
    }

    fun kijkApi(http: OkHttpClient = OkHttpClient()): KijkApi {
        baseUrl
        return KijkApi().apply {
            videoClient = KijkApiBuilder.buildClient("https://api.video.example/graphql", true, http)
            alternateVideoClient = KijkApiBuilder.buildClient("https://api.video.example/graphql", false, http)
            apiClient = KijkApiBuilder.buildClient("https://api.media.example/graphql", true, http)
        }
    }
}
