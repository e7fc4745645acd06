/*
 * Holds one status row's title, status text and main layout, looked up once when the holder is
 * built so binding code does not search the view tree again.
 */
package com.lansano.otpublishers.headless.cmp.ucp.ui.adapters

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class StatusItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(2131428192) // R.id.item_title
    val status: TextView = view.findViewById(2131428191) // R.id.item_status
    val mainLayout: LinearLayout = view.findViewById(2131428342) // R.id.main_layout
}
