package nl.raltalin.kijk.common

import android.widget.LinearLayout

/** [resetMargins] on [view]. */
fun resetMargins(view: LinearLayout) = view.resetMargins()
