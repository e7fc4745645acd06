// Joins the names this package gives the Apollo 2 API (apollo-api-jvm 2.5.14) to Apollo's own classes.
package z

/**
 * Query, OperationData and Data name the graphql package's classes, not Apollo's own Query and
 * Operation.Data.
 */
typealias Query<D, T, V> = graphql.Query<D, T, V>
typealias OperationData = graphql.OperationData
typealias Data = graphql.OperationData
typealias OperationName = com.apollographql.apollo.api.OperationName
typealias ResponseField = com.apollographql.apollo.api.ResponseField
typealias ScalarTypeAdapters = com.apollographql.apollo.api.ScalarTypeAdapters
typealias FieldType = com.apollographql.apollo.api.ResponseField.Type
typealias Type = com.apollographql.apollo.api.ResponseField.Type
typealias CustomTypeField = com.apollographql.apollo.api.ResponseField.CustomTypeField
typealias Variables = com.apollographql.apollo.api.Operation.Variables
typealias Input<V> = com.apollographql.apollo.api.Input<V>
typealias C_2 = com.apollographql.apollo.api.ScalarType
typealias k_2 = com.apollographql.apollo.api.EnumValue
typealias StringValue = com.apollographql.apollo.api.CustomTypeValue.GraphQLString
typealias BooleanValue = com.apollographql.apollo.api.CustomTypeValue.GraphQLBoolean
typealias NumberValue = com.apollographql.apollo.api.CustomTypeValue.GraphQLNumber
typealias MapValue = com.apollographql.apollo.api.CustomTypeValue.GraphQLJsonObject
typealias ListValue = com.apollographql.apollo.api.CustomTypeValue.GraphQLJsonList
typealias NullValue = com.apollographql.apollo.api.CustomTypeValue.GraphQLNull
