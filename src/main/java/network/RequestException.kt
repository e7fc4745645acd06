/*
 * Also names ApolloException RequestException in package network, beside FetchException.
 */
package network

typealias RequestException = com.apollographql.apollo.exception.ApolloException
