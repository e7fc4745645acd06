package nl.raltalin.kijk.manager

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import nl.raltalin.kijk.api.http.sso.SSOApiBuilder
import nl.raltalin.kijk.api.http.sso.SSOService
import nl.raltalin.kijk.graphql.GetProfileQuery
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.converter.gson.GsonConverterFactory
import java.security.MessageDigest
import java.util.Base64

/**
 * Sign-in through the app's SSO service, then the profile and the watchlist with its token.
 */
@RunWith(RobolectricTestRunner::class)
class SignedInProfileTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val broadcasts = LocalBroadcastManager.getInstance(context)

    /** The steps of the app's SSO API factory, without its interceptor (that needs the session). */
    private fun ssoService(token: String? = null): SSOService {
        TestBackend.baseUrl
        val builder = SSOApiBuilder(context)
        builder.baseUrl = "https://api.account.example/"
        token?.let { t -> builder.clientBuilder.addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $t").build()) } }
        builder.retrofitBuilder.baseUrl(builder.baseUrl!!)
        builder.retrofitBuilder.client(builder.clientBuilder.build())
        builder.retrofitBuilder.addConverterFactory(GsonConverterFactory.create(Gson()))
        return builder.retrofitBuilder.build().create(SSOService::class.java)
    }

    @Test
    fun signInThenKeepAWatchlist() = runBlocking {
        val verifier = "v".repeat(43)
        val challenge = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
        val page = OkHttpClient().newCall(Request.Builder().url(TestBackend.baseUrl + "/oauth2/authorize?response_type=code" +
            "&client_id=app&redirect_uri=kijk-app://authorization&state=s1&code_challenge=$challenge&code_challenge_method=S256").build())
            .execute().body!!.string()
        val code = Regex("code=([^&\"]+)").find(page)?.groupValues?.get(1) ?: error(page)

        val token = ssoService().getToken("authorization_code", code, "example-app://authorization", verifier).body()!!
        assertTrue(token.expiresIn > 0 && token.refreshToken != null)
        assertTrue(ssoService(token.accessToken).getUserProfile().body()!!.email!!.contains("@"))

        val signedIn = OkHttpClient.Builder().addInterceptor {
            it.proceed(it.request().newBuilder().header("Authorization", "Bearer ${token.idToken}").build())
        }.build()
        val profile = ProfileManager(TestBackend.kijkApi(signedIn), broadcasts, KijkConnectivityManger(context, broadcasts))
        assertFalse(BaseManager.isUnauthenticated(profile.addToWatchlist("s-dijkwachters")))
        assertEquals(listOf("s-dijkwachters"), profile.queryPost(GetProfileQuery()).data!!.profile!!.watchlist)
        profile.removeFromWatchlist("s-dijkwachters")
        assertTrue(profile.queryPost(GetProfileQuery()).data!!.profile!!.watchlist.isEmpty())
    }
}
