package com.google.android.gms.internal.ads

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object a_2 {
    /** Inflates a layout with the inflater of the given view's context. */
    @JvmStatic
    fun d(view: ViewGroup, layout: Int, root: ViewGroup?, attachToRoot: Boolean): View =
        LayoutInflater.from(view.context).inflate(layout, root, attachToRoot)
}
