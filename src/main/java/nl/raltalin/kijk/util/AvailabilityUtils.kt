/*
 * Turns availability times into short labels with Dutch date formatting. formatAvailability
 * measures the whole days between two epoch-millisecond times and picks an Availability bucket.
 * formatAvailabilityLabel then builds the text from string resources, formatting a clock time or
 * date only for the same-day and eight-or-more-day buckets. resolveAvailabilityState separately
 * lets a passed expiration time override the server's flag.
 */
package nl.raltalin.kijk.util

import android.annotation.SuppressLint
import android.content.Context

import java.text.Format
import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.math.abs

import nl.raltalin.kijk.R

open class AvailabilityUtils {
    companion object {
        /** The server's availability, turned off once the expiration time (0: none) has passed. */
        fun resolveAvailabilityState(now: Long, expirationMillis: Long, availabilityState: Boolean?): Boolean? =
            if (expirationMillis in 1..now) false else availabilityState

        @SuppressLint("DefaultLocale")
        fun formatAvailability(context: Context?, unAvUntil: Long, epAvUntil: Long): String? {
            if (context == null) return null
            // An episode end time of 0 yields no label before any day math is done.
            if (epAvUntil == 0L) return null
            val oneDayInMillis = 86400000
            // Integer division truncates, and abs makes the order of the two times irrelevant. For
            // example, a 36-hour gap gives 1 (TOMORROW) and a 200-hour gap gives 8
            // (AFTER_MANY_WEEKS).
            val days = abs((epAvUntil - unAvUntil) / oneDayInMillis).toInt()
            return when {
                days == 0 -> formatAvailabilityLabel(
                    context,
                    Availability.TODAY,
                    epAvUntil
                )

                days == 1 -> formatAvailabilityLabel(
                    context,
                    Availability.TOMORROW,
                    1L
                )

                days == 2 -> formatAvailabilityLabel(
                    context,
                    Availability.DAY_AFTER_TOMORROW,
                    2L
                )

                days in 3..6 -> formatAvailabilityLabel(
                    context,
                    Availability.AFTER_N_DAYS,
                    days.toLong()
                )

                days == 7 -> formatAvailabilityLabel(
                    context,
                    Availability.AFTER_1_WEEK,
                    7L
                )

                days >= 8 -> formatAvailabilityLabel(
                    context,
                    Availability.AFTER_MANY_WEEKS,
                    epAvUntil
                )

                else -> null
            }
        }

        @SuppressLint("DefaultLocale")
        private fun formatAvailabilityLabel(
            context: Context,
            availability: Availability,
            value: Long
        ): String {
            // Only the TODAY and AFTER_MANY_WEEKS branches assign this; the other branches print
            // no time.
            val sdfDate: Format?
            return when (availability) {
                Availability.TODAY -> {
                    // SimpleDateFormat uses the device's default time zone here, so a value at
                    // 20:30 local time prints as 20:30.
                    val locale = Locale("nl")
                    sdfDate = SimpleDateFormat("HH:mm", locale)
                    val availableText = context.resources?.getString(R.string.available)
                    val unlockText = context.resources?.getString(R.string.unlock_at)
                    "$availableText $unlockText ${
                        sdfDate.format(
                            value
                        )
                    }"
                }

                Availability.TOMORROW -> {
                    val availableText = context.resources?.getString(R.string.available)
                    val unlockText = context.resources?.getString(R.string.unlock_at)
                    val availabilityTomorrowText =
                        context.resources?.getString(R.string.availability_tomorrow)
                    "$availableText $unlockText $availabilityTomorrowText"
                }

                Availability.DAY_AFTER_TOMORROW -> {
                    val availableText = context.resources?.getString(R.string.available)
                    val dayUnitText = context.resources?.getString(R.string.day_unit)
                    val availabilityDaysText =
                        context.resources?.getString(R.string.availability_day_after_tomorrow)
                    "$availableText $dayUnitText $availabilityDaysText"
                }

                // The day count is printed directly before the week_label_prefix text with no
                // space between them, e.g. value 4 gives "<available> <day_unit> 4<prefix>".
                Availability.AFTER_N_DAYS -> {
                    val availableText = context.resources?.getString(R.string.available)
                    val dayUnitText = context.resources?.getString(R.string.day_unit)
                    val weekLabelPrefix = context.resources?.getString(R.string.week_label_prefix)
                    "$availableText $dayUnitText $value$weekLabelPrefix"
                }

                // The "1wk" part is literal text and not a resource.
                Availability.AFTER_1_WEEK -> {
                    val weekAvailableText = context.resources?.getString(R.string.week_available)
                    val singularLowerCase =
                        context.resources?.getString(R.string.singular_lower_case)
                    "$weekAvailableText 1wk $singularLowerCase"
                }

                Availability.AFTER_MANY_WEEKS -> {
                    // Prints day, Dutch month name and 24-hour time, using the Dutch locale.
                    sdfDate = SimpleDateFormat("dd MMMM, HH:mm", Locale("nl"))
                    sdfDate.format(value)
                }
            }
        }
    }

    /**
     * formatAvailability picks a bucket from the whole-day gap: 0, 1, 2, 3 to 6, 7, or 8 and more.
     */
    enum class Availability {
        TODAY,
        TOMORROW,
        DAY_AFTER_TOMORROW,
        AFTER_N_DAYS,
        AFTER_1_WEEK,
        AFTER_MANY_WEEKS
    }
}
