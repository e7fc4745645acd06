// Joins the names this package gives the Apollo 2 API (apollo-api-jvm 2.5.14) to Apollo's own classes.
package request

typealias RequestBodyComposer = com.apollographql.apollo.api.internal.OperationRequestBodyComposer
typealias OperationRequestBodyComposer = com.apollographql.apollo.api.internal.OperationRequestBodyComposer

typealias OperationSerializer = app.onetrust.util.OtUtils
