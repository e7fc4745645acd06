package nl.raltalin.kijk.graphql

import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.CustomTypeValue
import com.apollographql.apollo.api.Input
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Maps a date-only "yyyy-MM-dd" scalar. No zone is set, so parsing and formatting use the default
 * zone.
 */
class DateTypeAdapter : CustomTypeAdapter<Any> {

    /**
     * One formatter is shared by all calls, so every use below is wrapped in synchronized on it.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    override fun encode(value: Any): CustomTypeValue<*> {
        val dateToFormat: Date

        when (value) {
            is Date -> {
                dateToFormat = value
            }
            is Input<*> ->  {
                // If it's an Input, we need to check if it's defined and what it contains
                if (value.defined) {
                    val inputValue = value.value // The value the Input is wrapping
                    when (inputValue) {
                        is Date -> {
                            dateToFormat = inputValue // It's an Input<Date>
                        }
                        is String -> {
                            // It's an Input<String>: either a 'yyyy-MM-dd' date or epoch millis.
                            val parsedDate = try {
                                synchronized(dateFormat) { // SimpleDateFormat is not thread-safe
                                    dateFormat.parse(inputValue)!!
                                }
                            } catch (e: java.text.ParseException) {
                                // If parsing as "yyyy-MM-dd" fails, try interpreting it as a long (epoch millis)
                                try {
                                    // Only reached when date parsing fails. Here "86400000"
                                    // becomes Date(86400000), one day after the epoch.
                                    Date(inputValue.toLong())
                                } catch (nfe: NumberFormatException) {
                                    throw IllegalArgumentException("DateTypeAdapter: Input<String> contained a String ('$inputValue') that is neither 'yyyy-MM-dd' nor a valid epoch millis Long.")
                                }
                            }
                            dateToFormat = parsedDate
                        }
                        null -> {
                            // The Input is defined but its contained value is null.
                            throw IllegalArgumentException("DateTypeAdapter: Input<*> contained a null value for a Date type.")
                        }
                        else -> {
                            // The Input is defined but holds an unexpected type.
                            throw IllegalArgumentException("DateTypeAdapter: Input<*> expected a Date or a parsable String. Contained: ${inputValue::class.java.name}")
                        }
                    }
                } else {
                    // The Input is not defined (e.g., Input.absent()).
                    throw IllegalArgumentException("DateTypeAdapter: Undefined Input for a Date type.")
                }
            }

            else -> {
                // The value is neither a Date nor an Input instance.
                throw IllegalArgumentException("DateTypeAdapter: Value to encode is not a Date, Input<Date>, or Input<String>. Got: ${value::class.java.name}")
            }
        }

        // The output is always "yyyy-MM-dd", whatever form came in, so an epoch-millis input loses
        // its time of day.
        val dateString = synchronized(dateFormat) { // SimpleDateFormat is not thread-safe
            dateFormat.format(dateToFormat)
        }
        return CustomTypeValue.GraphQLString(dateString)
    }

    override fun decode(value: CustomTypeValue<*>): Any {
        val stringValue = value.value

        if (stringValue == null) {
            throw IllegalArgumentException("DateTypeAdapter: Cannot decode null value from CustomTypeValue.")
        }

        // Ensure we have a string to parse
        val dateString = stringValue.toString()

        try {
            synchronized(dateFormat) { // SimpleDateFormat is not thread-safe
                // This return inside synchronized leaves decode directly.
                return dateFormat.parse(dateString)!!
            }
        } catch (e: ParseException) {
            // If that fails, try parsing as epoch milliseconds
            try {
                // BigDecimal also accepts decimal and exponent forms, and longValue drops any
                // fraction, so "1500.9" gives Date(1500).
                val millis = BigDecimal(dateString).toLong()
                return Date(millis)
            } catch (numberParseException: Exception) { // Catch NumberFormatException or others from BigDecimal
                throw RuntimeException("DateTypeAdapter: Failed to decode Date from string '$dateString'. Not 'yyyy-MM-dd' or epoch millis. Original ParseException: ${e.message}", numberParseException)
            }
        }
    }
}
