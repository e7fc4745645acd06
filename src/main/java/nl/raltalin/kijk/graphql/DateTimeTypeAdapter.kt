/*
 * Converts between a GraphQL custom scalar string and java.util.Date using one UTC pattern with
 * millisecond precision and a literal Z suffix. decode parses incoming strings and encode formats
 * outgoing Dates, and both go through the single formatter built in init.
 */
package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.CustomTypeValue
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateTimeTypeAdapter : CustomTypeAdapter<Any> {

    private val dateFormat: SimpleDateFormat

    init {
        // Create a SimpleDateFormat object to parse the date string format
        dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        // Setting UTC makes the literal 'Z' hold true; without it, parse and format would use the
        // JVM default zone and shift every time by that zone's offset.
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
    }

    override fun decode(value: CustomTypeValue<*>): Any {
        // Check if the value is a String
        if (value.value is String) {
            val dateString = value.value as String
            return dateFormat.parse(dateString) ?: throw IllegalArgumentException("Invalid date format: $dateString")
        } else {
            // Non-string scalar values, such as numbers or a null wrapped value, are rejected here
            // instead of being converted.
            throw IllegalArgumentException("Invalid date format")
        }
    }

    override fun encode(value: Any): CustomTypeValue<*> {
        // Convert Date to String
        val date = value as Date
        // The cast above lets only Date values through; any other type ends in ClassCastException
        // before formatting.
        return CustomTypeValue.GraphQLString(dateFormat.format(date))
    }
}
