// Joins the names this package gives the Apollo 2 API (apollo-api-jvm 2.5.14) to Apollo's own classes.
package C

typealias JsonWriter = com.apollographql.apollo.api.internal.json.JsonWriter
typealias b_2 = com.apollographql.apollo.api.internal.InputFieldWriter
