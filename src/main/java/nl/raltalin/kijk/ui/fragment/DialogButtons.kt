package nl.raltalin.kijk.ui.fragment

import android.content.Context
import android.widget.Button
import androidx.core.content.ContextCompat
import nl.raltalin.kijk.R

/** Gives a dialog's buttons the app's accent colour; a button the dialog lacks (null) is skipped. */
fun List<Button?>.setDialogLayout(context: Context) {
    forEach { it?.setTextColor(ContextCompat.getColor(context, R.color.dialog_button_text)) }
}
