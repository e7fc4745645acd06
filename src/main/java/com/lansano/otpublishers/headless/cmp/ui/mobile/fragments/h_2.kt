package com.lansano.otpublishers.headless.cmp.ui.mobile.fragments

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import nl.raltalin.kijk.ui.activity.DismissOrStoreClickListener

/**
 * Show listener of the app-blocking update dialog: once shown, its positive button opens the
 * app's store page and leaves the dialog open, so the update can't be skipped that way.
 */
class h_2(private val type: Int, private val dialog: AlertDialog, private val activity: Activity) :
    DialogInterface.OnShowListener {

    override fun onShow(shown: DialogInterface?) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener(DismissOrStoreClickListener(activity, type))
    }
}
