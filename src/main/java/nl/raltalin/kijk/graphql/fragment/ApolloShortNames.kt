package nl.raltalin.kijk.graphql.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseReader

// The short names the fragment classes call Apollo 2's reader by (as in the graphql package).

fun ResponseReader.i(field: ResponseField): String? = readString(field)
fun ResponseReader.f(field: ResponseField): Int? = readInt(field)
fun ResponseReader.d(field: ResponseField): Double? = readDouble(field)
fun ResponseReader.b(field: ResponseField): Boolean? = readBoolean(field)
fun <T : Any> ResponseReader.c(field: ResponseField.CustomTypeField): T? = readCustomType(field)
fun <T : Any> ResponseReader.h(field: ResponseField, block: (ResponseReader) -> T): T? = readObject(field, block)
fun <T : Any> ResponseReader.g(field: ResponseField, block: (ResponseReader.ListItemReader) -> T): List<T?>? = readList(field, block)
