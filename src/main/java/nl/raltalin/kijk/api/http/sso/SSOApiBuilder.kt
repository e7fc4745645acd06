package nl.raltalin.kijk.api.http.sso

import android.content.Context
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * The parts the sign-in API is built from: its HTTP client and Retrofit builders, the timeout in
 * seconds, the service's base URL and the API object that receives the service. When the system
 * property kijk.backend.url is set, it takes the place of the scheme and host of the base URL set.
 */
class SSOApiBuilder(val context: Context) {

    val clientBuilder = OkHttpClient.Builder()

    val retrofitBuilder = Retrofit.Builder()

    val timeout = 30L

    var baseUrl: String? = null
        set(value) {
            val backend = System.getProperty("kijk.backend.url")
            field = if (value == null || backend.isNullOrEmpty()) value
            else backend.trimEnd('/') + java.net.URI(value).rawPath.ifEmpty { "/" }
        }

    val api = SSOHttpApi()
}
