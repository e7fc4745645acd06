package nl.raltalin.kijk.common

import android.view.View
import nl.raltalin.kijk.common.enums.SnackbarMessage
import nl.raltalin.kijk.manager.TAQManagerAlert

/** [showMessageSnackbar] on [view]. */
fun showMessageSnackbar(view: View, seriesTitle: String?, message: SnackbarMessage, alert: TAQManagerAlert) =
    view.showMessageSnackbar(seriesTitle, message, alert)
