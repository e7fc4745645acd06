package nl.raltalin.kijk.api.interceptors

import N4.g_2
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import nl.raltalin.kijk.common.AppPreferences
import nl.raltalin.kijk.manager.SessionManager
import u5.G_2
import u5.t_2
import u5.u_2
import z5.f

class AuthorizationInterceptor(
    val appPreferences: AppPreferences,
    val sessionManager: SessionManager,
    val tokenRefresher: TokenRefresher
) : u_2 {
    val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    override fun a(chain: f): G_2 {
        val container = chain.request()
        val url = (container.url as t_2).toString()
        val builder = container.newBuilder()

        // Requests matched on GetPlayerConfig get only the client-name header, with no token
        // refresh and no Authorization header.
        if (g_2.a0(url, "GetPlayerConfig", true)) {
            builder.header(
                "apollographql-client-name",
                "${appPreferences.context.packageName}.apollo-android"
            )
            return chain.proceed(builder.build())
        }

        // While another refresh runs, the request is parked in the waiters list and this thread
        // blocks until resumeWaiters releases it. It then goes on below with the refreshed token.
        if (tokenRefresher.refreshing) {
            val released = CompletableFuture<Unit?>()
            val queued = synchronized(tokenRefresher.lock) {
                if (tokenRefresher.refreshing) tokenRefresher.waiters.add { released.complete(Unit) } else false
            }
            if (queued) released.join()
        }

        try {
            // Refresh the token if it's expired
            val refreshFuture = CompletableFuture<Unit?>()
            // Up to three attempts, each capped at 30 s. The backoff starts at 1 s and doubles, so
            // the waits between attempts are 1 s then 2 s. In the worst case the thread blocks
            // about 93 s.
            awaitTokenWithRetry(refreshFuture, attempt = 1, maxAttempts = 3, backoffMillis = 1000L, timeoutSeconds = 30L)
            refreshFuture.get() // Block here until the token refresh is complete
        } catch (e: Exception) {
            // A failed refresh still lets the request go out with the current token
        }

        // Set the authorization header with the refreshed token
        var token: String?
        val user = sessionManager.securePreferences.user
        // Read after the refresh so that a newly stored idToken is used.
        token = user?.idToken

        builder.header(
            "apollographql-client-name",
            "${appPreferences.context.packageName}.apollo-android"
        )
        builder.header("Authorization", "Bearer $token")

        // Proceed with the modified request
        return chain.proceed(builder.build())

    }

    /**
     * Starts one attempt and returns without blocking. RetryCompletion then either completes the
     * caller's future or schedules the next attempt.
     */
    fun awaitTokenWithRetry(
        future: CompletableFuture<Unit?>,
        attempt: Int,
        maxAttempts: Int,
        backoffMillis: Long,
        timeoutSeconds: Long
    ) {
        // If already completed, exit early
        if (future.isDone) return

        val attemptFuture = CompletableFuture<Void?>()
        val refreshFuture: CompletableFuture<Unit?> = tokenRefresher.refreshTokenIfNeeded()

        val refreshCallback = TokenRefreshCallback(attemptFuture)
        refreshFuture.whenComplete { result, throwable -> refreshCallback(result, throwable) }

        // Timeout for each attempt
        val timeoutTask: ScheduledFuture<*> = scheduler.schedule(Runnable {
            // Whichever of the timeout or the refresh callback completes attemptFuture first wins,
            // and the later completion is ignored.
            attemptFuture.completeExceptionally(TimeoutException())
        }, timeoutSeconds, TimeUnit.SECONDS)

        // Handle result of the attempt
        val retryCompletion = RetryCompletion(timeoutTask, future, attempt, maxAttempts, this, backoffMillis, timeoutSeconds)
        attemptFuture.whenComplete { result, throwable -> retryCompletion(result, throwable) }
    }

}
