package nl.raltalin.kijk.api.interceptors

import P4.B_2
import P4.E_2
import P4.N_2
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.ArrayList
import java.util.concurrent.CompletableFuture
import nl.raltalin.kijk.manager.AccountManager
import q4.a_2

/**
 * Shares one in-flight token refresh among concurrent requests and holds queued requests until it
 * ends.
 */
class TokenRefresher(
    val accountManagerProvider: a_2<AccountManager>,
    val scope: B_2,
    val broadcastManager: LocalBroadcastManager
) {
    /**
     * Read outside the lock by the interceptors as a fast check.
     */
    @Volatile
    var refreshing = false
    var pendingRefresh: CompletableFuture<Unit?>? = null

    val lock = Any()

    val waiters = ArrayList<() -> Unit>()

    // Releases the queued requests, then clears the queue
    fun resumeWaiters(success: Boolean) {
        // Waiters run on the calling thread while the lock is held, so each is released before
        // the queue is cleared. After a failed refresh they are released too and go out with the
        // current token, as the interceptors send a request whose refresh failed.
        synchronized(lock) {
            for (waiter in waiters) {
                waiter.invoke()
            }
            waiters.clear()
        }
    }

    fun refreshTokenIfNeeded(): CompletableFuture<Unit?> {
        val manager = accountManagerProvider.get()

        // Check if there's a logged-in user
        val user = manager.sessionManager.securePreferences.user
        if (user == null) {
            val future = CompletableFuture.completedFuture<Unit?>(Unit)  // Complete immediately if no user
            return future
        }

        synchronized(lock) {
            // If a token refresh is already in progress, return the existing future
            if (pendingRefresh != null) {
                return pendingRefresh!!
            }

            // Create a new future to track this token refresh attempt
            val future = CompletableFuture<Unit?>()

            val user = manager.securePreferences.user
            // expiresIn is compared with currentTimeMillis, so it is read as an epoch-millisecond
            // deadline. A missing user counts as expired.
            val isTokenExpired = user == null || System.currentTimeMillis() >= user.expiresIn

            // Start the token refresh if the token is expired and we're not already refreshing
            if (!isTokenExpired || refreshing) {
                // Check the token again: an expired token reuses the pending refresh, a valid one completes immediately
                val currentUser = manager.securePreferences.user
                val stillExpired = currentUser == null || System.currentTimeMillis() >= currentUser.expiresIn
                if (stillExpired) {
                    if (pendingRefresh != null) {
                        return pendingRefresh!!  // Return the pending refresh future if available
                    }
                } else {
                    future.complete(null)
                }
            } else {
                // The token is expired and we're not currently refreshing, so start the refresh
                refreshing = true
                // Set under the lock with refreshing, so callers arriving meanwhile share this
                // future until TokenRefreshJob completes it.
                pendingRefresh = future

                // Refresh the token asynchronously
                E_2.s(scope, N_2.c, TokenRefreshJob(manager, future, this), 2)
            }

            // Return the future that either completes immediately (if no refresh is needed)
            // or when the token refresh finishes
            return future
        }
    }
}
