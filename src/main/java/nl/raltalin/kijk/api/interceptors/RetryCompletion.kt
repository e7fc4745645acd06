package nl.raltalin.kijk.api.interceptors

import java.io.IOException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class RetryCompletion(
    val timeoutTask: ScheduledFuture<*>,
    val future: CompletableFuture<Unit?>,
    val attempt: Int,
    val maxAttempts: Int,
    val interceptor: AuthorizationInterceptor,
    val backoffMillis: Long,
    val timeoutSeconds: Long
) : Function2<Any?, Throwable?, Unit> {
    /**
     * Runs once per attempt, on whichever thread completed attemptFuture: the refresh callback or
     * the timeout scheduler.
     */
    override fun invoke(obj: Any?, e: Throwable?) {
        // Cancel the timeout task if it's not yet triggered
        timeoutTask.cancel(true)

        if (e == null) {
            // Complete the main future when the token has been successfully refreshed
            future.complete(null)
        } else {
            // If the attempt failed, check if we should retry
            if (attempt < maxAttempts) {
                // Attempts count from 1, so maxAttempts 3 allows two retries.
                val retryTask = RetryTask(interceptor, future, attempt, maxAttempts, backoffMillis, timeoutSeconds)

                // Retry after backoff period (e.g., if the first attempt fails, backoff for 1 second)
                val backoffDelay = backoffMillis
                interceptor.scheduler.schedule(retryTask, backoffDelay, TimeUnit.MILLISECONDS)
            } else {
                // The last attempt's error is kept as the cause.
                future.completeExceptionally(IOException("Failed to refresh token after $maxAttempts attempts", e))
            }
        }
    }
}
