/*
 * Shared helpers for views, resources and data: margin resets, plural strings, coloured snackbars
 * whose text is also reported to a TAQManagerAlert, relative broadcast dates, ordering of film
 * lists, UTC timestamps and MD5 hex digests. The functions are independent of each other, except
 * that the error and message snackbar helpers build on makeSnackbar and both film sorters apply
 * the same ordering rule.
 */
package nl.raltalin.kijk.common

import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.widget.NestedScrollView

import com.google.android.material.snackbar.Snackbar
import nl.raltalin.kijk.R

import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.util.Locale
import java.util.TimeZone

import nl.raltalin.kijk.common.enums.SnackbarMessage
import nl.raltalin.kijk.common.enums.SnackbarType
import nl.raltalin.kijk.graphql.GetFilmsQuery
import nl.raltalin.kijk.graphql.fragment.Items
import nl.raltalin.kijk.manager.TAQManagerAlert

/**
 * Resets margins to zero.
 */
fun LinearLayout.resetMargins() {
    // Builds fresh params instead of editing the current ones, so any earlier weight or gravity is
    // dropped and the width becomes MATCH_PARENT.
    val params: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    params.setMargins(0, 0, 0, 0)
    this.layoutParams = params
}

/**
 * Helper function that accepts a quantity and a corresponding plural id, a string id and custom args for
 * both. When plurals are needed, use this function.
 */
fun getPluralOrString(resources: Resources, @PluralsRes plurals: Int, @StringRes string: Int, quantity: Int, vararg args: Any?): String {
    // A zero quantity uses the plain string resource unformatted, so args are ignored in that
    // case.
    return if (quantity == 0) {
        resources.getString(string)
    } else {
        resources.getQuantityString(plurals, quantity, *args)
    }
}

/**
 * Helper function that accepts a quantity and returns the correct plurals string.
 */
fun getPluralString(resources: Resources, quantity: Int, vararg args: Any?): String {
    // A zero quantity yields an empty string rather than a plural form.
    return if (quantity == 0) {
        ""
    } else {
        resources.getQuantityString(R.plurals.items, quantity, *args)
    }
}

fun View.makeSnackbar(type: SnackbarType): Snackbar {
    // Text starts empty; callers fill it in with setText before showing.
    val snackbar = Snackbar.make(this, "", Snackbar.LENGTH_LONG)
    val snackbarView = snackbar.view.apply {
        // Holds a colour resource id, not a drawable, chosen by snackbar type.
        val drawable = when (type) {
            SnackbarType.INFO -> R.color.snackbar_info
            SnackbarType.ERROR -> R.color.snackbar_error
        }
        setBackgroundColor(this@makeSnackbar.resources.getColor(drawable, null))
        // Tapping anywhere on the snackbar dismisses it early.
        setOnClickListener {
            snackbar.dismiss()
        }
    }

    /**
     * Add icon to info snackbar
     */
    if (type == SnackbarType.INFO) {
        // Material's own text view is used so the attention icon sits left of the message, with
        // room for up to three lines.
        val snackbarTextView = snackbarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        snackbarTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention, 0, 0, 0)
        snackbarTextView.setMaxLines(3)
        snackbarTextView.setCompoundDrawablePadding(10)
    }

    return snackbar
}

/**
 * Reads the default remote configuration JSON file from the assets as text
 */
fun AssetManager.readDefaultRemoteConfig() = open("default_remote_config.json")
    .bufferedReader().use { it.readText() }

/**
 * Scroll to top of NestedScrollView
 */
fun NestedScrollView.scrollToTop() {
    // Already at the top: skip, so no needless scroll or focus change happens.
    if (scrollY <= 0) {
        return
    }

    fullScroll(NestedScrollView.FOCUS_UP)
}

fun formatBroadcastDate(context: Context, airdate: String?, withTime: Boolean): String {
    // Null or empty input gives an empty string.
    if (airdate.isNullOrEmpty()) return ""

    // Any failure inside, such as an unparsable date or the null assertion below, is caught and
    // turns the result into an empty string.
    val strBroadcastDate = try {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        // Used to strip the year from dates in the current year, so only dates from other years
        // show their year.
        val currentYear = LocalDateTime.now().year.toString()
        val broadcastDate = format.parse(airdate)

        // The time part is shown as HH:mm in Amsterdam time, even though the input is read as UTC.
        val strTime = broadcastDate?.let {
            SimpleDateFormat("HH:mm").apply {
                timeZone = TimeZone.getTimeZone("Europe/Amsterdam")
            }
                .format(broadcastDate).toString()
        }

        // Today is tested first; shifting the instant by one day each way detects yesterday and
        // tomorrow, e.g. adding a day that lands on today means it aired yesterday. Labels are
        // upper-cased and get ", " plus the time when withTime is set.
        if (DateUtils.isToday(broadcastDate!!.time)) {
            context.getString(R.string.date_item_airdate_today).uppercase() + if (withTime) ", " else ""
        } else if (DateUtils.isToday(broadcastDate.time + DateUtils.DAY_IN_MILLIS)) {
            context.getString(R.string.date_item_airdate_yesterday).uppercase() + if (withTime) ", " else ""
        } else if (DateUtils.isToday(broadcastDate.time - DateUtils.DAY_IN_MILLIS)) {
            context.getString(R.string.date_item_airdate_tomorrow).uppercase() + if (withTime) ", " else ""
        } else {
            // String representation of broadcast date
            val strDateFormat = SimpleDateFormat("EEE dd MMM yyyy", Locale("nl")).apply {
                timeZone = TimeZone.getTimeZone("Europe/Amsterdam")
            }
            // Other days use a Dutch "EEE dd MMM yyyy" form, then are upper-cased, lose the
            // current year and any dots, and are trimmed.
            val date = format.parse(airdate)?.let { strDateFormat.format(it) }
            "$date"
                .uppercase()
                .replace(currentYear, "")
                .trim()
                .replace(".", "") + if (withTime) ", " else ""
        }.let { if (withTime) it + strTime else it }
    } catch (e: Exception) {
        ""
    }

    return strBroadcastDate ?: ""
}

fun View.showErrorSnackbar(alert: TAQManagerAlert) {
    // The message is always the same no-video text; it is tracked before the snackbar is shown.
    makeSnackbar(SnackbarType.ERROR)
        .setText(resources.getString(R.string.player_no_video_content))
        .also {
            alert.trackPopupView(resources.getString(R.string.player_no_video_content))
        }
        .show()
}

/**
 * Show correct message in snackbar
 */
fun View.showMessageSnackbar(seriesTitle: String?, message: SnackbarMessage, alert: TAQManagerAlert) {
    // Without a title nothing is shown or tracked.
    if (seriesTitle == null) return

    val strResId = when (message) {
        SnackbarMessage.ADD_KIJKLIST -> R.string.snackbar_text_add_kijklist
        SnackbarMessage.ADD_LIKE -> R.string.snackbar_text_add_like
        SnackbarMessage.ADD_DISLIKE -> R.string.snackbar_text_add_dislike
        SnackbarMessage.REMOVE_KIJKLIST -> R.string.snackbar_text_remove_kijklist
        SnackbarMessage.REMOVE_LIKE -> R.string.snackbar_text_remove_like
        SnackbarMessage.REMOVE_DISLIKE -> R.string.snackbar_text_remove_dislike
    }

    // The series title is inserted as the format argument of the chosen string.
    val text = resources.getString(strResId, seriesTitle)
    makeSnackbar(SnackbarType.INFO).setText(text)
        .also {
            alert.trackPopupView(text)
        }
        .show()
}

/**
 * Available items keep their original order and come first; the rest follow sorted by
 * availableDate read as a Long, with missing or non-numeric dates last via Long.MAX_VALUE. E.g.
 * dates "200", null and "100" order as "100", "200", null.
 */
fun List<GetFilmsQuery.Item?>.sortFilms(): ArrayList<GetFilmsQuery.Item> {
    val allItems = this.filterNotNull()
    // Only the first media entry counts, and a null state counts as unavailable.
    val availableItems = allItems.filter { item -> item.media?.firstOrNull()?.availabilityState == true }.toList()
    return (availableItems + allItems.filter { item -> item.media?.firstOrNull()?.availabilityState != true }
        .sortedBy { item ->
            item.media?.firstOrNull()?.availableDate?.toLongOrNull() ?: Long.MAX_VALUE
        }).toCollection(arrayListOf())
}

/**
 * Same ordering rule as sortFilms, for search result items.
 */
fun List<Items.Item?>.sortSearchFilms(): ArrayList<Items.Item> {
    val allItems = this.filterNotNull()
    val availableItems = allItems.filter { item -> item.media?.firstOrNull()?.availabilityState == true }.toList()
    return (availableItems + allItems.filter { item -> item.media?.firstOrNull()?.availabilityState != true }
        .sortedBy { item ->
            item.media?.firstOrNull()?.availableDate?.toLongOrNull() ?: Long.MAX_VALUE
        }).toCollection(arrayListOf())
}

/** The same, called with the value as its argument. */
@JvmName("formatTimestampOf")
fun formatTimestamp(value: Any?): String = value.formatTimestamp()

/**
 * DateFormat.format accepts a Date or a Number of epoch milliseconds; any other type throws and
 * gives an empty string.
 */
fun Any?.formatTimestamp(): String {
    return if (this == null) "" else try {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        format.format(this)
    } catch (e: Exception) {
        ""
    }
}

fun String.md5(): String {
    // Hashes the string's UTF-8 bytes.
    val bytes = MessageDigest.getInstance("MD5").digest(this.toByteArray())
    // Each byte becomes two lowercase hex digits, giving a 32-character string.
    return bytes.fold("", { str, it -> str + "%02x".format(it) })
}
