/*
 * Gives Apollo's ApolloException the name FetchException inside package network.
 */
package network

typealias FetchException = com.apollographql.apollo.exception.ApolloException
