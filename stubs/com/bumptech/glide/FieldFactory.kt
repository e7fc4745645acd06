// Stands in for the field builders the project's GraphQL classes call (Apollo 2 codegen helpers):
// each builds an Apollo 2 ResponseField through ResponseField's own factories.
package com.bumptech.glide

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarType

object FieldFactory {
    @JvmStatic
    fun stringField(responseName: String, fieldName: String, optional: Boolean): ResponseField =
        ResponseField.forString(responseName, fieldName, null, optional, null)

    @JvmStatic
    fun intField(responseName: String, fieldName: String): ResponseField =
        ResponseField.forInt(responseName, fieldName, null, true, null)

    @JvmStatic
    fun doubleField(responseName: String, fieldName: String): ResponseField =
        ResponseField.forDouble(responseName, fieldName, null, true, null)

    @JvmStatic
    fun booleanField(responseName: String, fieldName: String): ResponseField =
        ResponseField.forBoolean(responseName, fieldName, null, true, null)

    @JvmStatic
    fun listField(responseName: String, fieldName: String, optional: Boolean): ResponseField =
        ResponseField.forList(responseName, fieldName, null, optional, null)

    @JvmStatic
    fun objectField(responseName: String, fieldName: String, arguments: Map<String, Any>?): ResponseField =
        ResponseField.forObject(responseName, fieldName, arguments, true, null)

    @JvmStatic
    fun customTypeField(responseName: String, fieldName: String, scalarType: ScalarType): ResponseField.CustomTypeField =
        ResponseField.forCustomType(responseName, fieldName, null, true, scalarType, null)

    /** The enum field "type" that image and medium objects carry. */
    @JvmStatic
    fun typeEnumField(): ResponseField = ResponseField.forEnum("type", "type", null, true, null)

    @JvmStatic
    fun fragmentField(conditions: List<ResponseField.Condition>): ResponseField =
        ResponseField.forFragment("__typename", "__typename", conditions)
}
