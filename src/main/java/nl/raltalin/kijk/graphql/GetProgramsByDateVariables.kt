/*
 * Turns a GetProgramsByDateQuery's inputs into request variables in two forms: a plain map from
 * valueMap and JSON output from marshaller. Both read date and numOfDays from the held query at
 * call time. date is always included, and numOfDays only when its Input is defined.
 */
package nl.raltalin.kijk.graphql

import B.InputFieldMarshaller
import C.JsonWriter
import nl.raltalin.kijk.graphql.type.CustomType
import z.BooleanValue
import z.ListValue
import z.MapValue
import z.NullValue
import z.NumberValue
import z.ScalarTypeAdapters
import z.StringValue
import z.Variables

class GetProgramsByDateVariables : Variables {

    val query: GetProgramsByDateQuery

    constructor(query: GetProgramsByDateQuery) : super() {
        this.query = query
    }

    override fun valueMap(): Map<String, Any?> {
        val valueMap = mutableMapOf<String, Any?>()
        valueMap["date"] = query.date
        // An undefined count leaves the key out rather than mapping it to null.
        if (query.numOfDays.defined) {
            valueMap["numOfDays"] = query.numOfDays.value
        }
        return valueMap
    }

    /**
     * Writes date first, then numOfDays only when defined. If encode returns a value kind other
     * than the six handled below, no date entry is written at all.
     */
    override fun marshaller() = InputFieldMarshaller { writer ->
        val type = CustomType.AWSDATE
        // Cast once up front, so a mismatched writer fails with ClassCastException before any
        // field is written.
        val jsonWriter = writer.jsonWriter as JsonWriter
        // Encode the date with the registered scalar adapter and write it by value kind
        val value = (writer.scalarTypeAdapters as ScalarTypeAdapters).adapterFor<Any>(type).encode(query.date)
        if (value is StringValue) {
            writer.writeString("date", value.value as String?)
        } else if (value is BooleanValue) {
            writer.writeBoolean("date", value.value as Boolean?)
        } else if (value is NumberValue) {
            val number = value.value as Number?
            if (number == null) {
                jsonWriter.name("date")
                jsonWriter.nullValue()
            } else {
                jsonWriter.name("date")
                jsonWriter.value(number)
            }
        } else if (value is NullValue) {
            writer.writeString("date", null)
        } else if (value is MapValue) {
            jsonWriter.name("date")
            com.bumptech.glide.c.G(value.value, jsonWriter)
        } else if (value is ListValue) {
            jsonWriter.name("date")
            com.bumptech.glide.c.G(value.value, jsonWriter)
        }
        if (query.numOfDays.defined) {
            writer.writeInt("numOfDays", query.numOfDays.value)
        }
    }
}
