package exception

/** The Apollo 2 call failure under the name JWWidevineMediaDrmCallback uses. */
typealias QueryException = com.apollographql.apollo.exception.ApolloException
