/*
 * Configures a dialog as it is shown, with kind choosing one of three setups and fixing the types
 * subject and host are cast to; a mismatched pairing throws ClassCastException. Kind 0 stores the
 * shown bottom sheet on PreferenceCenterFragment, blocks cancelling, titles it from pcData,
 * recolors the sheet frame and adds a key listener. Kind 1 colors a LaunchActivity alert's buttons
 * and takes over the positive click. Any other kind only colors both buttons. Doing this in onShow
 * matters because AlertDialog buttons exist only once the dialog is created.
 */
package com.lansano.otpublishers.headless.cmp.ui.mobile.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lansano.otpublishers.headless.Internal.Helper.UiHelper
import com.lansano.otpublishers.headless.UI.TVUI.fragments.DialogKeyListener
import com.lansano.otpublishers.headless.UI.fragment.FragmentUtils
import nl.raltalin.kijk.ui.activity.DismissOrStoreClickListener
import nl.raltalin.kijk.ui.activity.LaunchActivity

/** Color resource used for the dialog button texts. */
private const val BUTTON_TEXT_COLOR = 2131099740

/**
 * Sets up dialogs once they are shown; [kind] selects the dialog and the
 * meaning of [subject] and [host].
 */
class DialogShowListener(
    private val kind: Int,
    private val subject: Any?,
    private val host: Any?,
) : DialogInterface.OnShowListener {
    override fun onShow(d: DialogInterface?) {
        when (kind) {
            0 -> {
                val frag = subject as PreferenceCenterFragment
                val dialog = host as Dialog
                // The shown dialog must be a BottomSheetDialog; it is stored first because every
                // later step reads it back from the fragment.
                frag.bottomSheetDialog = d as BottomSheetDialog
                // When the fragment is not safe to show or has no helper, only this setup is
                // skipped and the rest still runs.
                if (FragmentUtils.isSafeToShow(frag.activity, "OT_PConCreateDialog") && frag.helper != null) {
                    UiHelper.setupBottomSheet(frag.requireActivity(), frag.bottomSheetDialog)
                }
                // Together with the next line, neither back nor an outside touch can dismiss the
                // sheet.
                frag.bottomSheetDialog.setCancelable(false)
                frag.bottomSheetDialog.setCanceledOnTouchOutside(false)
                val pcData = frag.pcData
                // A null pcData leaves the title unset.
                if (pcData != null) {
                    frag.bottomSheetDialog.setTitle(pcData.title)
                }
                (dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout)
                    .setBackgroundColor(Color.parseColor("#00000000"))
                frag.bottomSheetDialog.setOnKeyListener(DialogKeyListener(frag, 25))
            }
            1 -> {
                val alertDialog = subject as AlertDialog
                val launchActivity = host as LaunchActivity
                // The negative button is optional and skipped when absent, while the positive
                // button is assumed to exist.
                val negativeButton: Button? = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                negativeButton?.setTextColor(ContextCompat.getColor(launchActivity, BUTTON_TEXT_COLOR))
                val positiveButton: Button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                positiveButton.setTextColor(ContextCompat.getColor(launchActivity, BUTTON_TEXT_COLOR))
                // A listener set on the button itself replaces the dialog's automatic dismiss, so
                // this listener alone decides what the click does.
                positiveButton.setOnClickListener(DismissOrStoreClickListener(launchActivity, 1))
            }
            else -> {
                val alertDialog = subject as AlertDialog
                val activity = host as FragmentActivity
                // Both buttons must exist here; a missing one fails with a NullPointerException.
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(activity, BUTTON_TEXT_COLOR))
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(activity, BUTTON_TEXT_COLOR))
            }
        }
    }
}
