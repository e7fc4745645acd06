/*
 * Apollo's Response, carrying a query's data and errors, named in package query.
 */
package query

typealias Response<T> = com.apollographql.apollo.api.Response<T>
