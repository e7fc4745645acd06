/*
 * Gives Apollo's ApolloException the name AppException inside package errors.
 */
package errors

typealias AppException = com.apollographql.apollo.exception.ApolloException
