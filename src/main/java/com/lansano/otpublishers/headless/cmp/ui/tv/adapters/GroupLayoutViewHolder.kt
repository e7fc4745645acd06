/*
 * Caches a group row's name text and its container layout, found by id once in the initializer so
 * later binds skip the lookups.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.adapters

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lansano.otpublishers.headless.R

internal class GroupLayoutViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val groupName: TextView
    val groupLayout: LinearLayout

    init {
        groupName = view.findViewById(R.id.tv_grp_name)
        groupLayout = view.findViewById(R.id.tv_grp_layout)
    }
}
