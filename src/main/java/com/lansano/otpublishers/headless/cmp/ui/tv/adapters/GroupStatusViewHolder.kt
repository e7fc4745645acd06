/*
 * Holds the views of a group row that can show status text, an always-active label and a show-more
 * icon as well as its name and container. Each view is looked up by id once when the holder is
 * built, so binding code only sets content.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.adapters

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lansano.otpublishers.headless.R

internal class GroupStatusViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val groupName: TextView
    val alwaysActiveText: TextView
    val statusText: TextView
    val showMoreIcon: ImageView
    val groupLayout: LinearLayout

    init {
        groupName = view.findViewById(R.id.tv_grp_name)
        showMoreIcon = view.findViewById(R.id.group_show_more)
        alwaysActiveText = view.findViewById(R.id.always_active_textview)
        statusText = view.findViewById(R.id.group_status_text)
        groupLayout = view.findViewById(R.id.tv_grp_layout)
    }
}
