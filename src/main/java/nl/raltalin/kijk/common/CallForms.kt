package nl.raltalin.kijk.common

import android.content.Context
import android.content.res.Resources
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import android.view.View
import nl.raltalin.kijk.manager.TAQManagerAlert

/** getPluralString in the receiver form the search tabs call it in. */
fun Resources.getPluralString(quantity: Int, vararg args: Any?): String = getPluralString(this, quantity, *args)

/** getPluralOrString in the receiver form the search tabs call it in. */
fun Resources.getPluralOrString(@PluralsRes plurals: Int, @StringRes string: Int, quantity: Int, vararg args: Any?): String =
    getPluralOrString(this, plurals, string, quantity, *args)

/** formatBroadcastDate in the receiver form the search tabs call it in. */
fun Context.formatBroadcastDate(airdate: String?, withTime: Boolean): String = formatBroadcastDate(this, airdate, withTime)

/** showErrorSnackbar in the plain form the search observer calls it in. */
fun showErrorSnackbar(view: View, alert: TAQManagerAlert) = view.showErrorSnackbar(alert)
