/*
 * Declares Retrofit suspend calls whose paths resolve against the Retrofit base URL.
 */
package nl.raltalin.kijk.api.http.kijk

import com.google.gson.JsonArray
import nl.raltalin.kijk.model.KijkRemoteConfigModel
import retrofit2.Response
import retrofit2.http.GET

/**
 * Retrofit calls to the static remote-config host.
 */
interface KijkService {
    /**
     * HTTP errors still return a Response, so callers check isSuccessful.
     */
    @GET("remote-config")
    suspend fun getRemoteConfig(): Response<List<KijkRemoteConfigModel>>

    @GET("all-series")
    suspend fun getAllSeries(): Response<JsonArray>
}
