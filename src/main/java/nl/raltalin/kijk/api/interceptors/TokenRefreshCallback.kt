/*
 * Passes a refresh result on to one attempt's future. A null throwable completes that future
 * normally, and any other throwable fails it.
 */
package nl.raltalin.kijk.api.interceptors

import java.util.concurrent.CompletableFuture

class TokenRefreshCallback(
    val tokenRefreshFuture: CompletableFuture<Void?>
) : Function2<Any?, Throwable?, Unit> {
    override fun invoke(obj: Any?, th: Throwable?) {
        if (th == null) {
            this.tokenRefreshFuture.complete(null)
        } else {
            this.tokenRefreshFuture.completeExceptionally(th)
        }
    }
}
