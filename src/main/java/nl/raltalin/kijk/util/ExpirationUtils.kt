/*
 * Describes how soon content expires, measured from the current clock. getExpirationText maps the
 * remaining time to one of five resource strings, passing a whole minute, hour or day count. It
 * returns null when the time is past or five or more days away. isExpiringSoon answers the same
 * five-day question as a Boolean.
 */
package nl.raltalin.kijk.util

import android.content.Context

import java.util.concurrent.TimeUnit

import nl.raltalin.kijk.R

open class ExpirationUtils {
    companion object {
        fun getExpirationText(context: Context, expirationTimeUtc: Long?): String? {
            val nowUtc = System.currentTimeMillis()
            // A null or already-passed expiration gives no text.
            if (expirationTimeUtc == null) return null
            val diff = expirationTimeUtc - nowUtc
            if (diff < 0) return null

            return when {
                // Under two minutes, a fixed string with no count is used.
                diff < 120_000L -> context.resources.getString(R.string.expiration_less_than_two_min)
                diff < 3_600_000L -> {
                    // toMinutes truncates, so 59 min 59 s left gives 59; the hours branch likewise
                    // turns 23 h 59 min into 23.
                    val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
                    context.resources.getString(R.string.expiration_less_than_one_hour, minutes)
                }

                diff < 86_400_000L -> { // 24 hours
                    val hours = TimeUnit.MILLISECONDS.toHours(diff)
                    context.resources.getString(R.string.expiration_less_than_one_day, hours)
                }

                // In this branch the result is always 1, since diff lies between one and two days;
                // for example, 36 hours gives 1.
                diff < 172_800_000L -> { // 2 days
                    val days = TimeUnit.MILLISECONDS.toDays(diff)
                    context.resources.getString(R.string.expiration_less_than_two_days, days)
                }

                // Here the count runs from 2 to 4, since 4.9 days truncates to 4.
                diff < 432_000_000L -> { // 5 days
                    val days = TimeUnit.MILLISECONDS.toDays(diff)
                    context.resources.getString(R.string.expiration_less_than_five_days, days)
                }

                else -> null
            }
        }

        /**
         * The five-day edge is inclusive here, so exactly five days left gives true, while
         * getExpirationText returns null at that point. An expiration equal to now also gives
         * true.
         */
        fun isExpiringSoon(expirationTimeUtc: Long?): Boolean {
            val fiveDaysInMillis = 5 * 24 * 60 * 60 * 1000L
            return if (expirationTimeUtc != null) {
                val currentTime = System.currentTimeMillis()
                if (currentTime <= expirationTimeUtc) {
                    val timeDifference = expirationTimeUtc - System.currentTimeMillis()
                    timeDifference <= fiveDaysInMillis
                } else {
                    false
                }
            } else {
                false
            }
        }
    }
}
