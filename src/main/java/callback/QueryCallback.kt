package callback

import com.apollographql.apollo.ApolloCall

/** The Apollo 2 call callback under the name JWWidevineMediaDrmCallback uses. */
typealias QueryCallback<T> = ApolloCall.Callback<T>
