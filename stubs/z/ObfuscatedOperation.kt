// Joins the short member names some of the project's operations use (operationId as d(), the
// document as b(), variables as f(), ...) to Apollo 2's Query and Operation.Variables.
package z

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import okio.ByteString

/**
 * s_2 and r_2 name the graphql package's OperationData and Mutation, not Apollo's Operation.Data
 * and Mutation.
 */
typealias s_2 = graphql.OperationData
typealias q_2<V> = com.apollographql.apollo.api.Input<V>
typealias A_2 = com.apollographql.apollo.api.ResponseField.TypeNameCondition
typealias r_2 = graphql.Mutation<*, *, *>

interface w_2<T> : graphql.Query<graphql.OperationData, T, Operation.Variables> {
    fun d(): String
    fun b(): String
    fun c(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString
    fun f(): t_2
    fun e(data: s_2?): T?
    fun a(): B.h_2

    override fun operationId(): String = d()
    override fun queryDocument(): String = b()
    override fun variables(): Operation.Variables = f()
    override fun wrapData(data: graphql.OperationData?): T? = e(data)
    override fun responseFieldMapper(): ResponseFieldMapper<graphql.OperationData> =
        ResponseFieldMapper { reader -> a().b(reader) as graphql.OperationData }
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        c(autoPersistQueries, withQueryDocument, scalarTypeAdapters)
}

abstract class t_2 : Operation.Variables() {
    abstract fun c(): B.c
    abstract fun d(): Map<String, Any?>
    override fun valueMap(): Map<String, Any?> = d()
    override fun marshaller(): InputFieldMarshaller = c()
}
