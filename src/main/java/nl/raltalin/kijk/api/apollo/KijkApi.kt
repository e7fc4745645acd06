package nl.raltalin.kijk.api.apollo

import P4.N_2
import com.apollographql.apollo.api.Operation
import graphql.Mutation
import graphql.Query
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

    // The API factory sets the three clients under these names: the video API client serves
    // query and mutate, the media API client the player queries, and the second video API
    // client the POST queries.
    var videoClient: l_2
        get() = _kijkService
        set(value) { _kijkService = value }
    var apiClient: l_2
        get() = _playerService
        set(value) { _playerService = value }
    var alternateVideoClient: l_2
        get() = _kijkServicePost
        set(value) { _kijkServicePost = value }

    /**
     * Every request runs on N_2.c, not the caller's dispatcher.
     */
    suspend fun <D : Operation.Data, T, V : Operation.Variables> mutate(mutation: Mutation<D, T, V>) = withContext(N_2.c) {
        c.g(_kijkService.mutate(mutation))
    }

    suspend fun <D : Operation.Data, T, V : Operation.Variables> query(query: Query<D, T, V>) = withContext(N_2.c) {
        c.g(
            _kijkService
                .query(query)
        )
    }

    suspend fun <D : Operation.Data, T, V : Operation.Variables> queryPlayer(query: Query<D, T, V>) = withContext(N_2.c) {
        c.g(
            _playerService
                .query(query)
        )
    }

    suspend fun <D : Operation.Data, T, V : Operation.Variables> queryPost(query: Query<D, T, V>) = withContext(N_2.c) {
        c.g(
            _kijkServicePost
                .query(query)
        )
    }
}
