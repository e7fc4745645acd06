/*
 * Gathers what a factory needs to build the HTTP API: a client object, connection pool, 30-second
 * timeout, Retrofit builder and a base URL.
 */
package nl.raltalin.kijk.api.http.kijk

import G2.f
import android.content.Context
import nl.raltalin.kijk.api.BackendHost
import nl.raltalin.kijk.common.AppPreferences
import retrofit2.Retrofit
import u5.z_2

class KijkHttpApiBuilder(
    val context: Context,
    appPreferences: AppPreferences
) {
    val httpCache = z_2()
    val connectionPool = f(5)

    val api = KijkHttpApi()

    val timeoutSeconds = 30L

    var baseUrl: String? = null
        set(value) {
            // A null URL stays null. Any other URL is stored as BackendHost resolves it, not as
            // given.
            field = value?.let { BackendHost.resolve(it) }
        }

    // The factory reads the client builder, timeout and Retrofit builder under these names.
    val clientBuilder get() = httpCache
    val timeout get() = timeoutSeconds
    val retrofitBuilder = Retrofit.Builder()

    companion object
}
