// Stands in for the request-body helper the GraphQL classes call under this name: Apollo 2's
// OperationRequestBodyComposer.
package app.onetrust.util

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import okio.ByteString

object OtUtils {
    fun serializeOperation(
        operation: Operation<*, *, *>,
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(operation, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
}
