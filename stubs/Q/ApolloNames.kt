// Joins the names this package gives the Apollo 2 API (apollo-api-jvm 2.5.14) to Apollo's own classes.
package Q

typealias ResponseReader = com.apollographql.apollo.api.internal.ResponseReader
typealias ListItemWriter = com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter
typealias a_2 = com.apollographql.apollo.api.internal.ResponseReader.ListItemReader
