// Joins the project's renamed Apollo imports (graphql.*, api.*, z.*, ...) to the Apollo 2 API
// (com.apollographql.apollo:apollo-api-jvm 2.5.14). The operation classes of the project define
// the members they use; the members of Apollo's interfaces they leave out get their plain
// defaults here.
package graphql

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/** Operation data; the response is never written back, so its marshaller writes nothing. */
interface OperationData : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { }
}

/** An Apollo operation whose response parsing and request body come from Apollo's own helpers. */
interface ApolloOperation<D : Operation.Data, T, V : Operation.Variables> : Operation<D, T, V> {
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<T> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<T> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<T> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<T> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = composeRequest(autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    /** The name some operations give composeRequestBody. */
    fun composeRequest(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        composeRequestBody(false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
}

interface Query<D : Operation.Data, T, V : Operation.Variables> :
    ApolloOperation<D, T, V>, com.apollographql.apollo.api.Query<D, T, V>

interface Mutation<D : Operation.Data, T, V : Operation.Variables> :
    ApolloOperation<D, T, V>, com.apollographql.apollo.api.Mutation<D, T, V>

typealias ApiResponse<T> = Response<T>
typealias OperationVariables = Operation.Variables
typealias Variables = Operation.Variables
typealias ResponseData = OperationData
typealias ResponseField = com.apollographql.apollo.api.ResponseField
typealias FieldType = com.apollographql.apollo.api.ResponseField.Type
typealias CustomTypeField = com.apollographql.apollo.api.ResponseField.CustomTypeField
typealias TypeCondition = com.apollographql.apollo.api.ResponseField.TypeNameCondition
typealias ScalarTypeAdapters = com.apollographql.apollo.api.ScalarTypeAdapters
typealias Input<V> = com.apollographql.apollo.api.Input<V>
typealias Name = com.apollographql.apollo.api.OperationName
typealias OperationName = com.apollographql.apollo.api.OperationName
typealias QueryDocument = com.apollographql.apollo.api.internal.QueryDocumentMinifier
