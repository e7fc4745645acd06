// Joins the names this package gives the Apollo 2 API (apollo-api-jvm 2.5.14) to Apollo's own classes.
package api

typealias Query<D, T, V> = graphql.Query<D, T, V>
typealias OperationData = graphql.OperationData
typealias OperationName = com.apollographql.apollo.api.OperationName
typealias ResponseField = com.apollographql.apollo.api.ResponseField
typealias ScalarTypeAdapters = com.apollographql.apollo.api.ScalarTypeAdapters
typealias FieldType = com.apollographql.apollo.api.ResponseField.Type
typealias CustomTypeField = com.apollographql.apollo.api.ResponseField.CustomTypeField
typealias Variables = com.apollographql.apollo.api.Operation.Variables
typealias Input<V> = com.apollographql.apollo.api.Input<V>
typealias InputField<V> = com.apollographql.apollo.api.Input<V>
typealias Operation<D, T, V> = com.apollographql.apollo.api.Operation<D, T, V>

/** The variables of an operation that takes none. */
val PromotionCollection: com.apollographql.apollo.api.Operation.Variables = com.apollographql.apollo.api.Operation.EMPTY_VARIABLES

/** Operation variables; some operations name their value map variablesMap. */
abstract class OperationVariables : com.apollographql.apollo.api.Operation.Variables() {
    open fun variablesMap(): Map<String, Any?> = emptyMap()
    override fun valueMap(): Map<String, Any?> = variablesMap()
}
