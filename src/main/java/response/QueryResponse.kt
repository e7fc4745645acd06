package response

/** The Apollo 2 response under the name JWWidevineMediaDrmCallback uses. */
typealias QueryResponse<T> = com.apollographql.apollo.api.Response<T>
