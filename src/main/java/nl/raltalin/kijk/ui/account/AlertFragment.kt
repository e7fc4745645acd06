package nl.raltalin.kijk.ui.account

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** Shows an AlertModel; the positive button runs its complete action, the negative one only closes. */
class AlertFragment : DialogFragment() {
    private var model: AlertModel? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alert = model
        // Recreated without its model (after a process restart), the dialog has nothing to ask.
        if (alert == null) {
            dismissAllowingStateLoss()
            return super.onCreateDialog(savedInstanceState)
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(alert.title)
            .setMessage(alert.subtitle)
            .setPositiveButton(alert.positive) { _, _ -> alert.complete() }
            .setNegativeButton(alert.negative, null)
            .create()
    }

    companion object {
        fun newInstance(model: AlertModel): AlertFragment = AlertFragment().apply { this.model = model }
    }
}
