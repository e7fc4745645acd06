/*
 * Holds the views of one mode-0 consent-group row: the toggle, name, description and two nested
 * lists. ConsentPreferencesAdapter gives both lists a layout manager on every bind, and gives only
 * childList the subgroup adapter.
 */
package com.lansano.otpublishers.headless.cmp.ucp.ui.adapters

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

class PurposeViewHolder(view: View) : RecyclerView.ViewHolder(view){
    val purposeToggle: SwitchCompat = view.findViewById(2131428747) // R.id.purpose_toggle
    val purposeName: TextView = view.findViewById(2131428744) // R.id.purpose_name
    val purposeDescription: TextView = view.findViewById(2131428742) // R.id.purpose_description
    val childList : RecyclerView = view.findViewById(2131427747)
    val topicList : RecyclerView = view.findViewById(2131427748)

    init {
        // R.id.purpose_divider is only looked up, not kept
        val divider: View = view.findViewById(2131428743)
    }
}
