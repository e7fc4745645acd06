package app.media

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
