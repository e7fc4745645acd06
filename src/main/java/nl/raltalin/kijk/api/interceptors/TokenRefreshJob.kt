package nl.raltalin.kijk.api.interceptors

import kotlinx.coroutines.CoroutineScope
import nl.raltalin.kijk.manager.AccountManager
import java.util.concurrent.CompletableFuture

/**
 * The refresh TokenRefresher launches: refreshes the token, lets the queued requests go on, and
 * completes the shared future so later callers start a new refresh.
 */
class TokenRefreshJob(
    val manager: AccountManager,
    val future: CompletableFuture<Unit?>,
    val refresher: TokenRefresher
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val success = try {
            manager.refreshToken()
        } catch (e: Exception) {
            false
        }
        synchronized(refresher.lock) {
            refresher.refreshing = false
            refresher.pendingRefresh = null
        }
        refresher.resumeWaiters(success)
        future.complete(Unit)
    }
}
