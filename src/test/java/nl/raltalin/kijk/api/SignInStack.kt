/*
 * Builds the sign-in objects the token tests drive. Preferences, secure storage and the session
 * come first, then a token refresher. The account manager calls the SSO API through an interceptor
 * that uses the same session and refresher. A GraphQL client's requests pass the authorization
 * interceptor. The refresher and the SSO client need each other, so the refresher gets a lambda
 * and the account manager is built lazily, on first use.
 */
package nl.raltalin.kijk.api

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import nl.raltalin.kijk.api.apollo.KijkApi
import nl.raltalin.kijk.api.http.sso.SSOApiBuilder
import nl.raltalin.kijk.api.http.sso.SSOHttpApi
import nl.raltalin.kijk.api.http.sso.SSOService
import nl.raltalin.kijk.api.interceptors.AuthorizationInterceptor
import nl.raltalin.kijk.api.interceptors.SSOInterceptor
import nl.raltalin.kijk.api.interceptors.TokenRefresher
import nl.raltalin.kijk.common.AppPreferences
import nl.raltalin.kijk.manager.AccountManager
import nl.raltalin.kijk.manager.SessionManager
import nl.raltalin.kijk.manager.TestBackend
import nl.raltalin.kijk.util.SecurePreferences
import okhttp3.OkHttpClient
import retrofit2.converter.gson.GsonConverterFactory

/** The app's session, SSO API, token refresher and authorised GraphQL client, wired as its DI factories do. */
class SignInStack(context: Context) {
    val preferences = AppPreferences(context, context.getSharedPreferences("test", Context.MODE_PRIVATE))
    val secure = SecurePreferences(context)
    val session = SessionManager(preferences, secure, null)
    val refresher: TokenRefresher = TokenRefresher({ accountManager }, CoroutineScope(Dispatchers.IO), LocalBroadcastManager.getInstance(context))

    val accountManager: AccountManager by lazy {
        TestBackend.baseUrl
        val builder = SSOApiBuilder(context)
        // Set here so that the non-null assertion below, which makes this the Retrofit base URL,
        // holds.
        builder.baseUrl = "https://api.account.example/"
        builder.clientBuilder.addInterceptor(SSOInterceptor(preferences, session, refresher))
        builder.retrofitBuilder.baseUrl(builder.baseUrl!!)
        builder.retrofitBuilder.client(builder.clientBuilder.build())
        builder.retrofitBuilder.addConverterFactory(GsonConverterFactory.create(Gson()))
        AccountManager(SSOHttpApi().apply { service = builder.retrofitBuilder.build().create(SSOService::class.java) }, session, secure)
    }

    /** KijkApi whose requests carry the signed-in viewer's token. */
    fun kijkApi(): KijkApi = TestBackend.kijkApi(
        OkHttpClient.Builder().addInterceptor(AuthorizationInterceptor(preferences, session, refresher)).build()
    )

    /**
     * Kotlin runs initializers in declaration order, so this runs last, after the preferences,
     * secure storage, session and refresher above are built. The provider is in place for the
     * tests' later calls.
     */
    init {
        TestKeyStore.install()
    }
}
