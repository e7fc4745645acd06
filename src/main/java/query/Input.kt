/*
 * Gives Apollo's Input, a GraphQL variable that may be left unset, a name in package query.
 */
package query

typealias Input<V> = com.apollographql.apollo.api.Input<V>
