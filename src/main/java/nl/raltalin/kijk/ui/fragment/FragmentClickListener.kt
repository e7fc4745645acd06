/*
 * Dialog button listener whose kind picks the action: kind 0 records a "no" answer and kind 1 an
 * "exit" answer, both through a BaseFragment's taqManagerAlert, while any other kind dismisses the
 * fragment as a bottom sheet.
 */
package nl.raltalin.kijk.ui.fragment

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import nl.raltalin.kijk.R

// Dialog button listener: tracks popup answers or dismisses a bottom sheet, selected by kind
class FragmentClickListener(private val fragment: Fragment, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // For kinds 0 and 1 the fragment must be a BaseFragment, or the cast throws
        // ClassCastException; the which argument is never read.
        when (kind) {
            0 -> {
                (fragment as BaseFragment).run {
                    taqManagerAlert.trackPopupAnswer(resources.getString(R.string.no))
                }
            }

            1 -> {
                (fragment as BaseFragment).run {
                    taqManagerAlert.trackPopupAnswer(resources.getString(R.string.exit))
                }
            }

            else -> (fragment as BottomSheetDialogFragment?)?.dismiss()
        }
    }

}
