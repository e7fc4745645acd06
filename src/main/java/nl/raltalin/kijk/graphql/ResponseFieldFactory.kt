package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.ResponseField

/**
 * The ResponseField(...) calls of this package build their fields here.
 */
fun ResponseField(
    type: ResponseField.Type,
    responseName: String,
    fieldName: String,
    arguments: Map<String, Any?>?,
    optional: Boolean,
    conditions: List<ResponseField.Condition>?
): ResponseField = graphql.ResponseFields.create(type, responseName, fieldName, arguments, optional, conditions)

/**
 * The ResponseField.CustomTypeField(...) calls of this package (an optional field) build it here.
 */
fun customTypeField(
    responseName: String,
    fieldName: String,
    arguments: Map<String, Any?>?,
    conditions: List<ResponseField.Condition>?,
    scalarType: com.apollographql.apollo.api.ScalarType
): ResponseField.CustomTypeField = graphql.ResponseFields.createCustom(responseName, fieldName, arguments, conditions, scalarType)
