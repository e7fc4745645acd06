// Stands in for the short-named helpers the project's data layer calls under com.bumptech.glide.c:
// the GraphQL field builders (same as FieldFactory), a list builder, JSON value writing, the
// await of an Apollo 2 call from a coroutine, and the consent SDK's colour and flag-string readers.
package com.bumptech.glide

import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarType
import com.apollographql.apollo.api.internal.json.JsonWriter
import com.apollographql.apollo.api.internal.json.Utils
import com.apollographql.apollo.exception.ApolloException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object c {
    @JvmStatic fun t(responseName: String, fieldName: String, optional: Boolean) = FieldFactory.stringField(responseName, fieldName, optional)
    @JvmStatic fun q(responseName: String, fieldName: String) = FieldFactory.intField(responseName, fieldName)
    @JvmStatic fun n(responseName: String, fieldName: String) = FieldFactory.doubleField(responseName, fieldName)
    @JvmStatic fun l(responseName: String, fieldName: String) = FieldFactory.booleanField(responseName, fieldName)
    @JvmStatic fun r(responseName: String, fieldName: String, optional: Boolean) = FieldFactory.listField(responseName, fieldName, optional)
    @JvmStatic fun s(responseName: String, fieldName: String, arguments: Map<String, Any>?) = FieldFactory.objectField(responseName, fieldName, arguments)
    @JvmStatic fun m(responseName: String, fieldName: String, scalarType: ScalarType) = FieldFactory.customTypeField(responseName, fieldName, scalarType)
    @JvmStatic fun o() = FieldFactory.typeEnumField()
    @JvmStatic fun p(conditions: List<ResponseField.Condition>) = FieldFactory.fragmentField(conditions)
    @JvmStatic fun <T> z(vararg items: T): List<T> = items.toList()

    /** Parses a colour string such as "#FF0000"; [default] when it is empty or no colour. */
    @JvmStatic fun a(default: Int, color: String?): Int =
        if (color.isNullOrEmpty()) default else try { android.graphics.Color.parseColor(color) } catch (e: IllegalArgumentException) { default }

    /** Reads a stored flag string ("true"/"false") as a boolean. */
    @JvmStatic fun e(value: String?): Boolean = value.toBoolean()

    /** Writes a map or list value of a GraphQL variable as JSON. */
    @JvmStatic fun G(value: Any?, writer: JsonWriter) = Utils.writeToJson(value, writer)

    /** Enqueues the call and suspends until Apollo answers. */
    suspend fun <T> g(call: ApolloCall<T>): Response<T> = suspendCancellableCoroutine { cont ->
        cont.invokeOnCancellation { call.cancel() }
        call.enqueue(object : ApolloCall.Callback<T>() {
            override fun onResponse(response: Response<T>) = cont.resume(response)
            override fun onFailure(e: ApolloException) = cont.resumeWithException(e)
        })
    }
}
