/*
 * Dialog fragment that shows a title, a body and two buttons, all taken from its arguments Bundle.
 * Both buttons use PushPermissionClickListener, which works only while BaseFragment has set owner.
 */
package nl.raltalin.kijk.ui.fragment

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class KijkDialogFragment: DialogFragment() {

    /**
     * Marker interface with no members, implemented by BaseFragment.
     */
    interface OnDialogAnswerCallback

    /**
     * Set by BaseFragment in onResume and cleared in onPause; the click listeners do nothing while
     * it is null.
     */
    var owner: BaseFragment? = null

    companion object {
        private const val KEY_TITLE = "KEY_TITLE"
        private const val KEY_SUBTITLE = "KEY_SUBTITLE"
        private const val BTN_POSITIVE = "BTN_POSITIVE"
        private const val BTN_NEGATIVE = "BTN_NEGATIVE"

        /**
         * The texts travel in the arguments Bundle, which the framework restores when it recreates
         * the fragment.
         */
        fun newInstance(title: String, body: String, positive: String, negative: String): KijkDialogFragment {
            val args = Bundle().apply {
                putString(KEY_TITLE, title)
                putString(KEY_SUBTITLE, body)
                putString(BTN_POSITIVE, positive)
                putString(BTN_NEGATIVE, negative)
            }

            return KijkDialogFragment().apply { arguments = args }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        // Missing arguments give null texts, so the title, message or button labels come out
        // empty.
        val title = arguments?.getString(KEY_TITLE)
        val body = arguments?.getString(KEY_SUBTITLE)
        val positiveTxt = arguments?.getString(BTN_POSITIVE)
        val negativeTxt = arguments?.getString(BTN_NEGATIVE)

        builder.setTitle(title)
        builder.setMessage(body)
        // The positive button passes kind 0 (yes), and the negative button uses the default kind 1
        // (no).
        builder.setPositiveButton(positiveTxt, PushPermissionClickListener(this, 0))
            .setNegativeButton(negativeTxt, PushPermissionClickListener(this))

        return builder.create()
    }
}
