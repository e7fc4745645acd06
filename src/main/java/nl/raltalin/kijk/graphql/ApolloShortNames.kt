package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.ResponseReader

// The short names some classes of this package call Apollo 2's reader, writer and input by.

fun ResponseReader.i(field: ResponseField): String? = readString(field)
fun ResponseReader.f(field: ResponseField): Int? = readInt(field)
fun ResponseReader.d(field: ResponseField): Double? = readDouble(field)
fun ResponseReader.b(field: ResponseField): Boolean? = readBoolean(field)
fun <T : Any> ResponseReader.c(field: ResponseField.CustomTypeField): T? = readCustomType(field)
fun <T : Any> ResponseReader.h(field: ResponseField, block: (ResponseReader) -> T): T? = readObject(field, block)
@Suppress("UNCHECKED_CAST")
fun <T : Any> ResponseReader.g(field: ResponseField, block: (ResponseReader.ListItemReader) -> T): List<T>? = readList(field, block) as List<T>?

fun InputFieldWriter.writeInteger(fieldName: String, value: Int?) = writeInt(fieldName, value)

fun nl.raltalin.kijk.graphql.fragment.Items.Companion.map(reader: ResponseReader) = invoke(reader)

val <V> Input<V>.a: V? get() = value
val Input<*>.b: Boolean get() = defined

fun nl.raltalin.kijk.graphql.type.ProfileValue.marshaller() = nl.raltalin.kijk.graphql.type.ProfileValueMarshaller(this)

/** The JSON writer behind the variables writer Apollo hands a marshaller. */
val InputFieldWriter.jsonWriter: Any
    get() = com.apollographql.apollo.api.internal.json.InputFieldJsonWriter::class.java
        .getDeclaredField("jsonWriter").apply { isAccessible = true }.get(this)

/** The scalar adapters behind the variables writer Apollo hands a marshaller. */
val InputFieldWriter.scalarTypeAdapters: Any
    get() = com.apollographql.apollo.api.internal.json.InputFieldJsonWriter::class.java
        .getDeclaredField("scalarTypeAdapters").apply { isAccessible = true }.get(this)
