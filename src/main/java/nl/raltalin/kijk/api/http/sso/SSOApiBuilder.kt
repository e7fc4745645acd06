package nl.raltalin.kijk.api.http.sso

import android.content.Context
import nl.raltalin.kijk.api.BackendHost
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Parts the SSO API is built from; the base URL goes through the host setting.
 */
class SSOApiBuilder(val context: Context) {
    val clientBuilder = OkHttpClient.Builder()
    val retrofitBuilder = Retrofit.Builder()
    val timeout = 30L
    val api = SSOHttpApi()

    var baseUrl: String? = null
        set(value) {
            field = value?.let { BackendHost.resolve(it) }
        }
}
