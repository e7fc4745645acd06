package nl.raltalin.kijk.api.interceptors

import N4.o_2
import java.util.Base64
import java.util.concurrent.CompletableFuture
import nl.raltalin.kijk.common.AppPreferences
import nl.raltalin.kijk.common.SharedPreferencesKey
import nl.raltalin.kijk.manager.SessionManager
import app.http.b_2
import u5.G_2
import u5.t_2
import u5.u_2
import z5.f

class SSOInterceptor(
    val appPreferences: AppPreferences,
    val sessionManager: SessionManager,
    val tokenRefresher: TokenRefresher,
) : u_2 {

    override fun a(chain: f): G_2 {
        val container = chain.request()
        val builder = container.newBuilder()

        // User-Agent is replaced only when one is stored.
        val userAgent = appPreferences.getString(SharedPreferencesKey.KEY_USER_AGENT.value, null)
        userAgent?.let { builder.header("User-Agent", it) }

        (builder.c as b_2).a("Content-Type", "application/x-www-form-urlencoded")

        val url = (container.url as t_2).toString()
        // Token endpoint calls carry client credentials as HTTP Basic auth instead of a bearer
        // token, so they never wait on a refresh.
        if (o_2.T(url, "oauth2/token")) {
            val clientId = "YOUR_CLIENT_ID"
            val clientSecret = "YOUR_CLIENT_SECRET"
            val base64EncodedCredentials = Base64.getEncoder().encodeToString("$clientId:$clientSecret".toByteArray())
            builder.header("Authorization", "Basic $base64EncodedCredentials")
        } else {
            // A queued request waits for the refresh to end and then takes the refreshed token
            // below.
            if (tokenRefresher.refreshing) {
                // If a token refresh is already in progress, we queue our waiting request
                val released = CompletableFuture<Unit?>()

                // Enqueue this request to be released after the token has been refreshed
                val queued = synchronized(tokenRefresher.lock) {
                    if (tokenRefresher.refreshing) {
                        tokenRefresher.waiters.add { released.complete(Unit) }
                        true
                    } else {
                        false
                    }
                }
                if (queued) released.join()
            }

            // Refresh the token if necessary
            tokenRefresher.refreshTokenIfNeeded().join() // Block to ensure token is refreshed

            // Put updated tokens into headers
            val user = sessionManager.securePreferences.user
            // Uses the access token, not the idToken. No header is added when there is no user or
            // no token.
            user?.accessToken?.let {
                builder.header("Authorization", "Bearer $it")
            }
        }

        return chain.proceed(builder.build())
    }
}
