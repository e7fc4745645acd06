// Joins the names this package gives the Apollo 2 API (apollo-api-jvm 2.5.14) to Apollo's own classes.
package document

typealias QueryDocumentMinifier = com.apollographql.apollo.api.internal.QueryDocumentMinifier
