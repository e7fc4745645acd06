package nl.raltalin.kijk.api.apollo

import L.g_2
import P4.N_2
import z.r_2
import z.w_2
import com.bumptech.glide.c
import com.squareup.picasso.l_2
import kotlinx.coroutines.withContext

/**
 * Implementation of all API-calls to the Kijk services (only GraphQL communication).
 */
class KijkApi {
    /**
     * All three must be assigned before any call here; an unassigned one throws
     * UninitializedPropertyAccessException.
     */
    lateinit var _kijkService: l_2
    lateinit var _playerService: l_2
    lateinit var _kijkServicePost: l_2

    /**
     * Every request runs on N_2.c, not the caller's dispatcher.
     */
    suspend fun mutate(mutation: r_2) = withContext(N_2.c) {
        val call = _kijkService
            .c(mutation)
        val option = I.a_2.a
        // A call can only be rebuilt before it has been executed
        if (call.s.get() != L.a_2.IDLE) {
            throw IllegalStateException("Already Executed")
        }
        // The rebuilt call, not the original one, is what gets passed to c.g.
        val builder = call.g()
        builder.g = option
        c.g(g_2(builder))
    }

    suspend fun query(query: w_2) = withContext(N_2.c) {
        c.g(
            _kijkService
                .c(query)
        )
    }

    suspend fun queryPlayer(query: w_2) = withContext(N_2.c) {
        c.g(
            _playerService
                .c(query)
        )
    }

    suspend fun queryPost(query: w_2) = withContext(N_2.c) {
        c.g(
            _kijkServicePost
                .c(query)
        )
    }
}
