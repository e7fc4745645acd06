/*
 * Row holder for TvGroupAdapter, which casts every holder to this type; the name text and
 * container layout are looked up by id once at creation.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.adapters

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lansano.otpublishers.headless.R

internal class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val groupName: TextView
    val groupLayout: LinearLayout

    init {
        groupName = view.findViewById(R.id.tv_grp_name)
        groupLayout = view.findViewById(R.id.tv_grp_layout)
    }
}
