// Joins the names this package gives the Apollo 2 API (apollo-api-jvm 2.5.14) to Apollo's own classes.
package apollo

typealias Query<D, T, V> = graphql.Query<D, T, V>
typealias OperationData = graphql.OperationData
typealias OperationName = com.apollographql.apollo.api.OperationName
typealias ResponseField = com.apollographql.apollo.api.ResponseField
typealias ScalarTypeAdapters = com.apollographql.apollo.api.ScalarTypeAdapters
typealias FieldType = com.apollographql.apollo.api.ResponseField.Type
typealias CustomTypeField = com.apollographql.apollo.api.ResponseField.CustomTypeField
typealias OperationVariables = com.apollographql.apollo.api.Operation.Variables
