// Joins the names this package gives the Apollo 2 API (apollo-api-jvm 2.5.14) to Apollo's own classes.
package marshal

typealias ResponseMapper<T> = com.apollographql.apollo.api.internal.ResponseFieldMapper<T>
typealias ResponseFieldMapper<T> = com.apollographql.apollo.api.internal.ResponseFieldMapper<T>
typealias InputFieldMarshaller = com.apollographql.apollo.api.internal.InputFieldMarshaller
