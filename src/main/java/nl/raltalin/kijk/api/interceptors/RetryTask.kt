/*
 * Runs one scheduled retry of the token wait by calling awaitTokenWithRetry again on the same
 * outer future.
 */
package nl.raltalin.kijk.api.interceptors

import java.util.concurrent.CompletableFuture

class RetryTask(
    val interceptor: AuthorizationInterceptor,
    val future: CompletableFuture<Unit?>,
    val attempt: Int,
    val maxAttempts: Int,
    val backoffMillis: Long,
    val timeoutSeconds: Long
) : Runnable {
    override fun run() {
        // The backoff doubles on each retry, so with a start of 1000 ms attempt 2 begins after
        // 1000 ms and attempt 3 after 2000 ms.
        interceptor.awaitTokenWithRetry(
            future,
            attempt = attempt + 1,
            maxAttempts = maxAttempts,
            backoffMillis = backoffMillis * 2,
            timeoutSeconds = timeoutSeconds
        )
    }
}
