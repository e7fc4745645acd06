/*
 * Gives Apollo's ApolloException the shorter name RequestException inside package H.
 */
package H

typealias RequestException = com.apollographql.apollo.exception.ApolloException
