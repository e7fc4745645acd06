/*
 * Wraps every KijkApi GraphQL call with a connectivity check before it and an authentication check
 * after it. Each of the four methods throws ConnectionError when no network is available, then
 * forwards to the matching api call. If the first error in the result signals a missing
 * authorization, the method sends a local broadcast with the login-required action so that a
 * registered receiver can react. Only queryPlayer then throws ApiAuthenticationError; the other
 * methods return the response, errors included, for the caller to handle. Broadcast delivery does
 * not block the return.
 */
package nl.raltalin.kijk.manager

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import graphql.ApiResponse
import graphql.Mutation
import graphql.OperationData
import graphql.OperationVariables
import graphql.Query
import nl.raltalin.kijk.api.apollo.KijkApi
import nl.raltalin.kijk.api.model.ApiAuthenticationError
import nl.raltalin.kijk.api.model.ConnectionError

open class BaseManager(
    open val api: KijkApi,
    private val localBroadcastManager: LocalBroadcastManager,
    private val connectivityManager: KijkConnectivityManger
) {

    /**
     * The network check runs before the request, so an offline device never reaches api.query.
     */
    suspend fun <D : OperationData, T, V : OperationVariables> query(query: Query<D, T, V>): ApiResponse<T> {
        if(!connectivityManager.isNetworkAvailable()) {
            throw ConnectionError()
        }

        val result = api.query(query)
        // The broadcast only signals; the unauthenticated result is still returned to the caller.
        if(isUnauthenticated(result)) {
            localBroadcastManager.sendBroadcast(Intent("BROADCAST_ACTION_GIGYA_LOGIN_REQUIRED"))
        }

        return result
    }

    suspend fun <D : OperationData, T, V : OperationVariables> queryPlayer(query: Query<D, T, V>): ApiResponse<T> {
        if(!connectivityManager.isNetworkAvailable()) {
            throw ConnectionError()
        }

        val result = api.queryPlayer(query)
        if(isUnauthenticated(result)) {
            localBroadcastManager.sendBroadcast(Intent("BROADCAST_ACTION_GIGYA_LOGIN_REQUIRED"))
            // Unlike the other three methods, this one turns an authentication failure into an
            // exception carrying the whole response text.
            throw ApiAuthenticationError("Api authentication error\nApiResponse: ${result}")
        }

        return result
    }

    suspend fun <D : OperationData, T, V : OperationVariables> queryPost(query: Query<D, T, V>): ApiResponse<T> {
        if(!connectivityManager.isNetworkAvailable()) {
            throw ConnectionError()
        }

        val result = api.queryPost(query)
        if(isUnauthenticated(result)) {
            localBroadcastManager.sendBroadcast(Intent("BROADCAST_ACTION_GIGYA_LOGIN_REQUIRED"))
        }

        return result
    }

    suspend fun <D : OperationData, T, V : OperationVariables> mutate(mutation: Mutation<D, T, V>): ApiResponse<T> {
        if(!connectivityManager.isNetworkAvailable()) {
            throw ConnectionError()
        }

        val result = api.mutate(mutation)
        if(isUnauthenticated(result)) {
            localBroadcastManager.sendBroadcast(Intent("BROADCAST_ACTION_GIGYA_LOGIN_REQUIRED"))
        }

        return result
    }

    /**
     * Holding isUnauthenticated here lets code without a BaseManager instance classify an
     * ApiResponse.
     */
    companion object {
        // True when the first error reports a missing or rejected authorization
        fun isUnauthenticated(apiResponse: ApiResponse<*>?): Boolean {
            // A null response, null errors or an empty error list gives false.
            apiResponse?.errors?.let {
                if(it.isNotEmpty()) {
                    // Only errors[0] is examined, so [other error, UNAUTHENTICATED error] yields
                    // false.
                    if (it[0].extensions["code"] == "UNAUTHENTICATED") {
                        return true
                    } else if(it[0].message?.startsWith("request.headers.authorization") == true) {
                        return true
                    }
                }
            }

            return false
        }

    }
}
