package nl.raltalin.kijk.manager

import nl.raltalin.kijk.api.BackendHost
import nl.raltalin.kijk.api.apollo.KijkApi
import nl.raltalin.kijk.api.apollo.KijkApiBuilder
import android.content.Context
import com.google.gson.Gson
import nl.raltalin.kijk.api.http.sso.SSOApiBuilder
import nl.raltalin.kijk.api.http.sso.SSOService
import nl.raltalin.kijk.api.response.TokenResponse
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.converter.gson.GsonConverterFactory
import java.security.MessageDigest
import java.util.Base64

/** Starts the backend stand-in unless it runs (the app tests start and stop it too) and builds the app's KijkApi the way its factory does. */
object TestBackend {
    val baseUrl: String
        get() = backend.BackendServer.baseUrl ?: backend.BackendServer.start(0).also { System.setProperty(BackendHost.PROPERTY, it) }

    fun kijkApi(http: OkHttpClient = OkHttpClient()): KijkApi {
        baseUrl
        return KijkApi().apply {
            videoClient = KijkApiBuilder.buildClient("https://api.video.example/graphql", true, http)
            alternateVideoClient = KijkApiBuilder.buildClient("https://api.video.example/graphql", false, http)
            apiClient = KijkApiBuilder.buildClient("https://api.media.example/graphql", true, http)
        }
    }

    /** The steps of the app's SSO API factory; the bearer token stands in for its interceptor. */
    fun ssoService(context: Context, token: String? = null): SSOService {
        baseUrl
        val builder = SSOApiBuilder(context)
        builder.baseUrl = "https://api.account.example/"
        token?.let { t -> builder.clientBuilder.addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $t").build()) } }
        builder.retrofitBuilder.baseUrl(builder.baseUrl!!)
        builder.retrofitBuilder.client(builder.clientBuilder.build())
        builder.retrofitBuilder.addConverterFactory(GsonConverterFactory.create(Gson()))
        return builder.retrofitBuilder.build().create(SSOService::class.java)
    }

    const val VERIFIER = "vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv"

    /** The code the sign-in page hands back for a PKCE request made with VERIFIER. */
    fun authorizationCode(): String {
        val challenge = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(MessageDigest.getInstance("SHA-256").digest(VERIFIER.toByteArray()))
        val page = OkHttpClient().newCall(Request.Builder().url(baseUrl + "/oauth2/authorize?response_type=code" +
            "&client_id=app&redirect_uri=kijk-app://authorization&state=s1&code_challenge=$challenge&code_challenge_method=S256").build())
            .execute().body!!.string()
        return Regex("code=([^&\"]+)").find(page)?.groupValues?.get(1) ?: error(page)
    }

    /** Signs in as the sign-in page's viewer and returns the tokens. */
    suspend fun signIn(context: Context): TokenResponse =
        ssoService(context).getToken("authorization_code", authorizationCode(), "example-app://authorization", VERIFIER).body()!!
}
