// Stand-in for the KProgressHUD library (com.kaopiz:kprogresshud, not served): a plain progress dialog with the
// members the app calls. c() and a() are the names the app's code uses for show() and dismiss().
package com.kaopiz.kprogresshud

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

class KProgressHUD private constructor(context: Context) {
    enum class Style { SPIN_INDETERMINATE, PIE_DETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE }

    private val dialog = Dialog(context).apply {
        setContentView(ProgressBar(context).apply { isIndeterminate = true })
        setCancelable(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    private var dimAmount = 0f

    fun setStyle(style: Style): KProgressHUD = this

    fun setAnimationSpeed(scale: Int): KProgressHUD = this

    fun setDimAmount(amount: Float): KProgressHUD {
        dimAmount = amount
        return this
    }

    fun isShowing(): Boolean = dialog.isShowing

    fun show(): KProgressHUD {
        if (!dialog.isShowing) {
            dialog.show()
            dialog.window?.setDimAmount(dimAmount)
        }
        return this
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }

    fun c(): KProgressHUD = show()

    fun a() = dismiss()

    companion object {
        @JvmStatic
        fun create(context: Context): KProgressHUD = KProgressHUD(context)
    }
}
