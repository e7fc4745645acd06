// Joins the names this package gives the Apollo 2 API (apollo-api-jvm 2.5.14) to Apollo's own classes.
package D5

typealias RequestBodyComposer = com.apollographql.apollo.api.internal.OperationRequestBodyComposer

typealias OtUtils = app.onetrust.util.OtUtils

object l_2 {
    fun E(
        operation: com.apollographql.apollo.api.Operation<*, *, *>,
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters
    ): okio.ByteString = OtUtils.serializeOperation(operation, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
}
