package nl.raltalin.kijk.api.interceptors

import java.util.concurrent.CompletableFuture
import u5.G_2
import app.cloudinary.l_2
import z5.f

/**
 * Queued request resumed from resumeWaiters. Mode 0 holds a built request, any other mode a
 * builder.
 */
class ChainResumer(
    val future: CompletableFuture<G_2>,
    val chain: f,
    val request: Any,
    val mode: Int
) : Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> this.future.complete(this.chain.proceed(this.request as l_2))
            // The request was queued as a builder and is built only when resumed
            else -> this.future.complete(this.chain.proceed((this.request as G2.f).build()))
        }
    }
}
